/*
 * A panel whose preferred width is fixed at 270 pixels with its layout's height, and whose minimum
 * size equals that preferred size, so layouts that honour minimums keep it at full width.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedWidthPanel2 extends JPanel {
    FixedWidthPanel2(ExamineeManagerPanel managerPanel, LayoutManager manager) {
        super(manager);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(270, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

}
