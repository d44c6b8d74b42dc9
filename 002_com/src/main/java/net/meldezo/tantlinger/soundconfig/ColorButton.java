/*
 * Paints its current colour as its own icon: a filled 40 by 14 rectangle with a dark grey outline.
 * setColor repaints the button after each change.
 */
package net.meldezo.tantlinger.soundconfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button that shows a colour; setting null brings back its default colour.
 */
final class ColorButton extends JButton implements Icon {

    private final Color defaultColor;
    private Color color;

    ColorButton(Component owner, Color defaultColor) {
        this.defaultColor = defaultColor;
        color = defaultColor;
        // The button is its own icon, so paintIcon and the two size methods below decide what it
        // shows.
        setIcon(this);
    }

    Color getColor() {
        return color;
    }

    void setColor(Color color) {
        this.color = color == null ? defaultColor : color;
        repaint();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, getIconWidth(), getIconHeight());
        g.setColor(Color.DARK_GRAY);
        // The minus one keeps the outline inside the 40 by 14 area, because drawRect covers one
        // pixel more than the width and height it is given.
        g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
    }

    public int getIconWidth() {
        return 40;
    }

    public int getIconHeight() {
        return 14;
    }
}
