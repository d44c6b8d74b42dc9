/*
 * Panel for a partition dialog that paints an extra footer whenever the dialog's dismissOnClose
 * flag is set. The footer is a 40-pixel filled strip across the bottom with a one-pixel line in
 * the border colour directly above it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class StatusPanel extends JPanel {
    private PartitionDialog dialog;

    StatusPanel(PartitionDialog baseDialog, LayoutManager layout) {

        super(layout);
        this.dialog = baseDialog;
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // grey footer strip with a separator line above it
        if (this.dialog.dismissOnClose) {
            graphics.setColor(TitledPanel.BORDER_COLOR);
            // With a height of 300, the line is drawn at y=259 and the strip fills y=260 through
            // 299.
            graphics.drawLine(0, this.getHeight() - 41, this.getWidth(), this.getHeight() - 41);
            graphics.setColor(new Color(14540253));
            graphics.fillRect(0, this.getHeight() - 40, this.getWidth(), 40);
        }
    }
}
