/*
 * Fixed-size panel for a column of buttons: it reports 120 by 100 as its preferred size and uses
 * that same size as its minimum.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ButtonPanel extends JPanel
{
    ButtonPanel(final ConnectionLogsDialog dialog) {
    }
    
    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(120, 100);
    }
    
    @Override
    public final Dimension getMinimumSize() {
        return this.getPreferredSize();
    }
}
