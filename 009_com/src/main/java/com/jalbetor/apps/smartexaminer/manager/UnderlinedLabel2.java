/*
 * Label that underlines itself two pixels above its bottom edge in its current foreground colour,
 * across the whole component width rather than just the text.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.JLabel;

final class UnderlinedLabel2 extends JLabel {
    private ActivationDialog frame;
    
    UnderlinedLabel2(final ActivationDialog frame, final String s) {
        super(s);
        this.frame = frame;
    }
    
    @Override
    public final void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        graphics.setColor(this.getForeground());
        graphics.drawLine(0, this.getHeight() - 2, this.getWidth(), this.getHeight() - 2);
    }
}
