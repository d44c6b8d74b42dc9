/*
 * Opens the page in the desktop browser when Desktop is supported. If it is not, or if browsing
 * throws, it shows a message naming the page instead.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

final class FacebookLikeListener implements ActionListener {

    /**
     * The parent task is accepted but not kept.
     */
    FacebookLikeListener(AboutDialogTask parent) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(
                        new URI("http://www.facebook.com/acmeworks"));
                // The method returns only after browse succeeds; a caught exception falls through
                // to the message below.
                return;
            } catch (IOException | URISyntaxException ex) {
            }
        }
        JOptionPane.showMessageDialog(ManagerApp.aboutDialog, "<html>Please visit "
                + "<u><b>www.facebook.com/acmeworks"
                + "</b></u> to like us.\nThank you for your patronage.", "Like us on "
                + "social sites.", JOptionPane.INFORMATION_MESSAGE);
    }
}
