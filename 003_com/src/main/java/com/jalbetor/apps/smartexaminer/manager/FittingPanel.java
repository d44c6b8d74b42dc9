/*
 * A panel whose preferred and maximum widths follow the given container's current width less 20
 * pixels, while heights come from normal layout. Example: a 500-pixel container gives 480.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FittingPanel extends JPanel {
    private final JPanel panel;
    
    FittingPanel(JPanel container) {
        super();
        panel = container;
    }
    
    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(panel.getSize().width - 20, super.getPreferredSize().height);
    }
    
    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(panel.getSize().width - 20, super.getMaximumSize().height);
    }
}
