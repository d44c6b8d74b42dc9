/*
 * Opens the product's social-network page in the default browser when Desktop browsing is
 * available. Otherwise it shows a message naming the page.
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
    private Runnable owner;

    FacebookLikeListener(Runnable owner_) {
        super();
        owner = owner_;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only a successful browse returns early. An unsupported Desktop, a bad URI or an
        // IOException all reach the message dialog below.
        if (Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(new URI(
                        "http://www.facebook.com/brightware"));
                return;
            } catch (IOException | URISyntaxException e1) {
                // Nothing.
            }
        }
        // The parent is the shared ExamAndExamineeActions.dialog, not this listener's owner. The
        // HTML tags in the text are rendered by the option pane.
        JOptionPane
                .showMessageDialog(
                        ExamAndExamineeActions.dialog,
                        "<html>Please visit <u><b>www.facebook.com/brightware</b></u> to like us.\n"
                                + "Thank you for your patronage.",
                        "Like us on social sites.",
                        JOptionPane.INFORMATION_MESSAGE);
    }

}
