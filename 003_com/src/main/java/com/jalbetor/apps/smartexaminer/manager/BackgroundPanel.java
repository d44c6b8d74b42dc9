/*
 * Paints the owning frame's backgroundIcon centred over the normal panel background on every
 * repaint.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.JPanel;

final class BackgroundPanel extends JPanel {
    private MainFrame frame;

    BackgroundPanel(final MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        // Integer halving centres the icon: an 800-wide panel with a 600-wide icon gives x = 100,
        // and a smaller panel gives a negative offset that crops both edges.
        graphics.drawImage(this.frame.backgroundIcon.getImage(), (this.getWidth() - this.frame.backgroundIcon.getIconWidth()) / 2, (this.getHeight() - this.frame.backgroundIcon.getIconHeight()) / 2, this);
    }
}
