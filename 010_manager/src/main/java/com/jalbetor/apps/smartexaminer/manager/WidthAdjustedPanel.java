/*
 * Takes its preferred width from the parent panel, 30 pixels narrower: a parent 500 pixels wide
 * gives 470. The height is what the layout computes, and the same size is used as the maximum.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class WidthAdjustedPanel extends JPanel {

    private final JPanel parentPanel;

    WidthAdjustedPanel(JPanel parentPanel) {
        this.parentPanel = parentPanel;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(parentPanel.getWidth() - 30,
                super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

}
