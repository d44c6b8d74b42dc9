/*
 * Panel whose preferred and maximum widths track the given parent's current width minus 30 pixels,
 * while heights come from the normal computation; for a 400-pixel-wide parent, both widths are
 * 370.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class PaddedPanel extends JPanel {

    private JPanel parentPanel;

    PaddedPanel(JPanel parent) {
        super();
        parentPanel = parent;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(parentPanel.getWidth() - 30, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(parentPanel.getWidth() - 30, super.getMaximumSize().height);
    }

}
