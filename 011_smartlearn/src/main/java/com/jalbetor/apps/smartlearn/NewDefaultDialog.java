/*
 * Lets callers put components into a left and a right bar at the bottom of a DefaultDialog. Both
 * add methods go through ensureBar, which builds the bars once and places them in the lowest
 * partition available; later calls only append to the bars that already exist.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * A DefaultDialog with a bottom bar: components added on the left and on the right of its last
 * partition (or of the dialog's foot when it is not partitioned).
 */
public class NewDefaultDialog extends DefaultDialog {
    private JPanel leftBar, rightBar;

    public NewDefaultDialog(Window parent, String title, boolean isModal, int width, int height) {
        super(parent, title, isModal, width, height);
    }

    public NewDefaultDialog(Window parent, String title, boolean isModal, int width, int height, boolean shouldPaint) {
        super(parent, title, isModal, width, height, shouldPaint);
    }

    private void ensureBar() {
        // leftBar and rightBar are always built together, so one null check covers both.
        if (leftBar != null)
            return;
        // Five-pixel gaps between components and none above or below; the bars are transparent so
        // the host's background shows through.
        leftBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        rightBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        leftBar.setOpaque(false);
        rightBar.setOpaque(false);
        JPanel host = thirdPartition != null ? thirdPartition : secondPartition;
        if (host == null) {
            host = new JPanel();
            host.setOpaque(false);
            contentPanel.add(host, BorderLayout.SOUTH);
        }
        // The host's layout is switched to BorderLayout so the two bars sit at its west and east
        // edges.
        host.setLayout(new BorderLayout());
        host.add(leftBar, BorderLayout.WEST);
        host.add(rightBar, BorderLayout.EAST);
    }

    public void addLeftComponent(Component c) {
        ensureBar();
        leftBar.add(c);
    }

    public void addRightComponent(Component c) {
        ensureBar();
        rightBar.add(c);
    }
}
