/*
 * An undecorated window that shows the splash image centred on screen, or the text "SmartLearn"
 * when the image resource is missing.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The splash image shown, centred, while SmartLearn starts.
 */
public class SplashScreen extends JWindow {
    public SplashScreen(String imagePath) {
        java.net.URL url = SplashScreen.class.getResource(imagePath);
        getContentPane().add(url == null ? new JLabel("SmartLearn") : new JLabel(new ImageIcon(url)), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
    }

    public void showSplashScreen(boolean show) {
        // Runs on the Swing event thread. Hiding also disposes the window, so it cannot be shown
        // again.
        SwingUtilities.invokeLater(() -> {
            setVisible(show);
            if (!show)
                dispose();
        });
    }
}
