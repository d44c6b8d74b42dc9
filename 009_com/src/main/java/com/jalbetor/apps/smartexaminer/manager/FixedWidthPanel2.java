/*
 * Fixes the preferred width at 200 pixels and takes the height from the layout; the minimum size
 * equals the preferred size, so the column is never squeezed narrower.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedWidthPanel2 extends JPanel {

    private ExamineePanel3 panel;

    FixedWidthPanel2(ExamineePanel3 panel) {
        this.panel = panel;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(200, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
