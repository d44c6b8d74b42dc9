/*
 * Panel pinned to 500 by 100 pixels for both its minimum and its preferred size, whatever its
 * layout's contents request. The dialog argument is not kept.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedSizePanel extends JPanel {
    FixedSizePanel(ExamTreeDialog treeDialog, LayoutManager layout) {

        super(layout);
    }

    @Override
    public final Dimension getMinimumSize() {

        return new Dimension(500, 100);
    }

    @Override
    public final Dimension getPreferredSize() {

        return new Dimension(500, 100);
    }
}
