/*
 * Panel that takes its parent's current width but keeps its own preferred height, and caps its
 * maximum size at that, so a box layout neither narrows nor stretches it. It needs a parent before
 * sizing is asked, and the first constructor argument is ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FullWidthPanel extends JPanel {

    FullWidthPanel(OrderByPanel panel, LayoutManager layout) {
        super(layout);
    }

    FullWidthPanel(CriteriaPanel owner, LayoutManager layout) {
        super(layout);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
