package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Paints a component, or a region of it, into an image, whether or not it is on screen.
 */
public class ScreenImage {

    public static BufferedImage createImage(JComponent component) {
        return createImage(component, new Rectangle(0, 0, component.getWidth(), component.getHeight()));
    }

    public static BufferedImage createImage(JComponent component, Rectangle region) {
        BufferedImage image = new BufferedImage(Math.max(1, region.width), Math.max(1, region.height),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.translate(-region.x, -region.y);
        component.paint(g2d);
        g2d.dispose();
        return image;
    }
}
