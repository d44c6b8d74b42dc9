package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

// Inner JPanel, special for the layouts, with a fixed preferred width of 300
final class FixedWidthPanel4 extends JPanel {

    FixedWidthPanel4(MailEditorPanel host, LayoutManager layout) {
        super(layout);
    }

    @Override
    public final Dimension getPreferredSize() {
        // Asks for 300 pixels of width and no height of its own, leaving height to the parent
        // layout.
        return new Dimension(300, 0);
    }
}
