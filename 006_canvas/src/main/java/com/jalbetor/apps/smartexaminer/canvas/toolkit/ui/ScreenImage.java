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
        if (!component.isShowing() && (component.getWidth() <= 0 || component.getHeight() <= 0)) {
            component.setSize(component.getPreferredSize());
        }
        return createImage(component, new Rectangle(0, 0, component.getWidth(), component.getHeight()));
    }

    public static BufferedImage createImage(JComponent component, Rectangle region) {
        BufferedImage image = new BufferedImage(Math.max(1, region.width), Math.max(1, region.height),
                BufferedImage.TYPE_INT_ARGB);
        // Off screen nothing lays the component out: a never-shown one has no size (Swing paints
        // nothing at 0x0), so it gets its preferred size, and its children are laid out here.
        if (!component.isShowing()) {
            if (component.getWidth() <= 0 || component.getHeight() <= 0) {
                component.setSize(component.getPreferredSize());
            }
            layout(component);
        }
        Graphics2D g2d = image.createGraphics();
        g2d.translate(-region.x, -region.y);
        component.paint(g2d);
        g2d.dispose();
        return image;
    }

    private static void layout(java.awt.Component component) {
        component.doLayout();
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) layout(child);
        }
    }
}
