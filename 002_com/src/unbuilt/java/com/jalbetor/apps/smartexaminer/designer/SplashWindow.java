package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

/**
 * SplashWindow class displays a small window with a splash image.
 *
 */
public final class SplashWindow extends JWindow {

    /**
     * boolean flag to tell if we have successfully loaded the image resource.
     */
    boolean loaded = false;

    /**
     * ImageIcon containing the image.
     */
    private ImageIcon imageIcon;

    /**
     * The splash image.
     */
    private Image image;

    /**
     * Initializes the window.
     */
    public SplashWindow(String resourcePath) {
        // The splash image is loaded from the class path relative to this class's package.
        super();
        try {
            image = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(resourcePath));
            imageIcon = new ImageIcon(image);
            // The ImageIcon waits for the image to finish loading, so its width and height are
            // known here to size the window.
            setSize(imageIcon.getIconWidth(), imageIcon.getIconHeight());
            // Zero alpha makes the window background fully transparent, so only the image shows.
            setBackground(new Color(0, 255, 0, 0));
            setLocationRelativeTo(null);
            // Set last, so it stays false if any step above throws.
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Override paint to draw the image.
     * @param g graphics to use.
     */
    @Override
    public final void paint(Graphics g) {
        g.drawImage(image, 0, 0, null);
    }
}
