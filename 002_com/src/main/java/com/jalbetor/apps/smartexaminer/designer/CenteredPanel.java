/*
 * Panel whose preferred and minimum width are 80% of its parent's current width, while the height
 * stays the layout's own preferred height. The designer panel argument is not stored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class CenteredPanel extends JPanel {
    CenteredPanel(ExamDesignerPanel examDesignerPanel, LayoutManager layout) {

        super(layout);
    }

    @Override
    public final Dimension getMinimumSize() {

        return this.getPreferredSize();
    }

    @Override
    public final Dimension getPreferredSize() {

        // getParent() is dereferenced, so the panel must be added to a container before layout
        // asks for its size. A 600-pixel parent gives 480, and fractions are truncated: a
        // 333-pixel parent gives 266.4, which becomes 266.
        return new Dimension((int)((double)this.getParent().getWidth() * 0.8), super.getPreferredSize().height);
    }
}
