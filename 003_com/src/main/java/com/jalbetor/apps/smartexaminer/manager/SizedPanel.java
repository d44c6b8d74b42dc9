/*
 * Panel that holds the tab strip and reports a width of 200 minimum, 250 preferred and 350
 * maximum, each 100 high; the layout manager passed in is used as given.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class SizedPanel extends JPanel {
    SizedPanel(final MainFrame managerFrame, final LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(350, 100);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(200, 100);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(250, 100);
    }
}
