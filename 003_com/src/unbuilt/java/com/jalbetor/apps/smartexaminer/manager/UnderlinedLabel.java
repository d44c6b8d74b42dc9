/*
 * Label that, after normal painting, draws an underline two pixels above its bottom edge in its
 * current foreground colour, so the line follows text colour changes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.JLabel;

final class UnderlinedLabel extends JLabel {

    UnderlinedLabel(ActivationDialog dialog, String text) {
        super(text);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(this.getForeground());
        g.drawLine(0, this.getHeight() - 2, this.getWidth(), this.getHeight() - 2);
    }
}
