/*
 * Button that draws a blue line across its full width two pixels above its bottom edge, over the
 * standard painting; the dialog reference is only stored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class UnderlinedButton2 extends JButton {
    private ActivationDialog frame;
    
    UnderlinedButton2(final ActivationDialog frame, final String s) {
        super(s);
        this.frame = frame;
    }
    
    @Override
    public final void paintComponent(final Graphics graphics) {
        super.paintComponent(graphics);
        graphics.setColor(Color.BLUE);
        graphics.drawLine(0, this.getHeight() - 2, this.getWidth(), this.getHeight() - 2);
    }
}
