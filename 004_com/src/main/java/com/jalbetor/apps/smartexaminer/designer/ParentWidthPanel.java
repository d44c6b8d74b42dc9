/*
 * Panel whose preferred and minimum width follow its parent's current width while keeping its own
 * preferred height; it must have a parent whenever its size is asked.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class ParentWidthPanel extends JPanel {
    ParentWidthPanel(LayoutManager manager) {
        super(manager);
    }

    public final Dimension getPreferredSize() {
        return new Dimension(getParent().getWidth(),
            super.getPreferredSize().height);
    }

    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
