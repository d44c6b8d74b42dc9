/*
 * Always reports a preferred size of 300 pixels wide and zero high, so any height it gets comes
 * from the enclosing layout.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedWidthPanel3 extends JPanel {
    FixedWidthPanel3(EmailService manager, LayoutManager layout) {
        super(layout);
        this.manager = manager;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(300, 0);
    }

    private EmailService manager;
}
