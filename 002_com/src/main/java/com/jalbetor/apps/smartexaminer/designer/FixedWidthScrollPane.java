/*
 * Scroll pane whose width is held at 250 minimum, 275 preferred and 300 maximum pixels, while each
 * height comes from the standard scroll pane. The designer argument is ignored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class FixedWidthScrollPane extends JScrollPane {
    FixedWidthScrollPane(ExamDesignerPanel designerPanel, Component c) {

        super(c);
    }

    @Override
    public final Dimension getMinimumSize() {

        return new Dimension(250, super.getMinimumSize().height);
    }

    @Override
    public final Dimension getPreferredSize() {

        return new Dimension(275, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {

        return new Dimension(300, super.getMaximumSize().height);
    }
}
