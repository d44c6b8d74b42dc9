/*
 * A panel that reports a fixed 100 by 160 pixel minimum and preferred size whatever its children
 * need, so the split pane sizes the group details area from these numbers.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedSizePanel3 extends JPanel {

    private GroupManagerPanel owner;

    FixedSizePanel3(GroupManagerPanel groupManagerPanel, LayoutManager layout) {
        super(layout);
        this.owner = groupManagerPanel;
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(100, 160);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(100, 160);
    }
}
