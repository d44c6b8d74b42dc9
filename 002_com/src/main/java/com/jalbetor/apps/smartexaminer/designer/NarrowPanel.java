/*
 * Panel sized 30 pixels narrower than its parent, so a 400-pixel parent gives 370. The minimum
 * size equals the preferred size, and a parent is required.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class NarrowPanel extends JPanel {
    NarrowPanel(ExamDesignerPanel designerPanel) {
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(this.getParent().getWidth() - 30, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return this.getPreferredSize();
    }
}
