/*
 * Panel whose preferred and maximum width follow the parent's current width, while heights stay
 * those of a plain panel. It therefore stretches across its container, and it needs a parent when
 * sized.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ResizingPanel extends JPanel {
    ResizingPanel(ExamDesignerPanel designerPanel) {
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(this.getParent().getWidth(), super.getMaximumSize().height);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }
}
