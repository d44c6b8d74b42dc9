/*
 * Shows a message in a small undecorated window near the lower right corner of the usable screen
 * and disposes of it after 3.5 seconds.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A short message shown for a few seconds in the lower right corner of the screen.
 */
public class Notification {
    public static void notify(String message) {
        // All Swing work runs on the event thread, so notify may be called from any thread.
        SwingUtilities.invokeLater(() -> {
            JWindow window = new JWindow(Util.base);
            JLabel label = new JLabel(message);
            label.setOpaque(true);
            label.setBackground(new Color(0xFFF7D6));
            label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
                    BorderFactory.createEmptyBorder(10, 14, 10, 14)));
            window.getContentPane().add(label, BorderLayout.CENTER);
            window.pack();
            // The maximum window bounds leave out the taskbar, so the window sits 20 pixels inside
            // the lower right corner of the usable area.
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            window.setLocation(screen.x + screen.width - window.getWidth() - 20, screen.y + screen.height - window.getHeight() - 20);
            window.setVisible(true);
            // A one-shot Swing timer; each call gets its own window and timer, and messages shown
            // at the same time share the same corner.
            Timer timer = new Timer(3500, e -> window.dispose());
            timer.setRepeats(false);
            timer.start();
        });
    }
}
