/*
 * Button that, after normal painting, draws a blue line two pixels above its bottom edge across
 * its full width; the dialog argument is ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class UnderlinedButton extends JButton {

    UnderlinedButton(ActivationDialog dialog, String text) {
        super(text);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.BLUE);
        g.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2);
    }
}
