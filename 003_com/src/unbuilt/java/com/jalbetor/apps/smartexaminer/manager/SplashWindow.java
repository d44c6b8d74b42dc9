package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

/**
 * Represents a splash window
 *
 */
public final class SplashWindow
extends JWindow {

    //Holds the splash image and its icon
    private Image image;
    /**
     * ImageIcon waits for the image to load, so its width and height can size the window.
     */
    private ImageIcon icon;
    //Holds value indicating if image has loaded
    boolean loaded = false;

    /**
     * Constructor of splash screen
     */
    public SplashWindow(String resourceLocation) {
        // If anything below throws, loaded stays false and the window keeps its default size.
        try {
            //Load the image from the specified resource
            image = Toolkit.getDefaultToolkit().getImage(getClass().getResource(resourceLocation));
            //Load the image in new icon
            icon = new ImageIcon(image);
            //Set this window size based on the size of the image
            this.setSize(icon.getIconWidth(), icon.getIconHeight());
            //Set background color to transparent
            this.setBackground(new Color(0, 255, 0, 0));
            //Center this window on screen
            setLocationRelativeTo(null);
            //Set loaded to true
            loaded = true;
        } catch (Exception ex) {
            //Exception occured
            ex.printStackTrace();
        }
    }

    /**
     * Draws only the image, without calling super.paint, so child components are never painted.
     * Areas the image leaves untouched show the fully transparent background.
     */
    public final void paint(Graphics g) {
        //Paint the image and only the image.
        g.drawImage(image, 0, 0, null);
    }
}
