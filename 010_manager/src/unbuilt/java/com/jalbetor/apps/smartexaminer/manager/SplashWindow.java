package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

/**
 * A splash window responsible for displaying a splash image for the application.
 */
public final class SplashWindow extends JWindow {
    /**
     * Image to display in the splash window.
     */
    private Image image;
    private ImageIcon icon;
    /**
     * Set once the splash image has been loaded and the window has been sized.
     */
    boolean ready = false;

    /**
     * Constructs a splash window, given the name of the image displayed in the splash window.
     *
     * @param imageFile the name of the image file to display
     */
    public SplashWindow(final String imageFile) {
        super();
        try {
            // getResource resolves the name relative to this class's package unless it starts with
            // "/". It returns null if the resource is absent.
            image = Toolkit.getDefaultToolkit().getImage(getClass().getResource(imageFile));
            // ImageIcon waits for the image to load, so the width and height below are real pixel
            // sizes.
            icon = new ImageIcon(image);
            setSize(icon.getIconWidth(), icon.getIconHeight());
            // A zero alpha makes the window background transparent, so only the image's own pixels
            // show.
            setBackground(new Color(0, 255, 0, 0));
            // Centering comes after setSize so that the final size is used. A null argument
            // centers on the screen.
            setLocationRelativeTo(null);
            // Reached only if every step above succeeded. Any exception leaves ready false.
            ready = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the splash window content, drawing the splash image at the top-left corner.
     *
     * @param g the Graphics context to paint into
     */
    @Override
    public final void paint(final Graphics g) {
        // No observer is passed because the image was already fully loaded by ImageIcon.
        g.drawImage(image, 0, 0, null);
    }

}
