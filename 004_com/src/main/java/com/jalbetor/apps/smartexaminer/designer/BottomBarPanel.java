/*
 * Paints a bottom strip behind its children whenever the PartitionDialog host has dismissOnClose
 * set, and the flag is checked on every repaint.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class BottomBarPanel extends JPanel {

    private PartitionDialog host;


    BottomBarPanel (PartitionDialog host, LayoutManager layoutManager) {
        super(layoutManager);
        this.host = host;
    }


    @Override
    protected final void paintComponent (Graphics g) {
        super.paintComponent(g);
        if (this.host.dismissOnClose) {

            g.setColor(TitledPanel.BORDER_COLOR);
            // For a height of 300 the line falls at y 259 and the fill covers y 260 to 299.
            g.drawLine(0, this.getHeight() - 41, this.getWidth(), this.getHeight() - 41);

            g.setColor(new Color(14540253));
            g.fillRect(0, this.getHeight() - 40, this.getWidth(), 40);

        }
    }
}
