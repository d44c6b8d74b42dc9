/*
 * Opens activated hyperlinks in the system browser through java.awt.Desktop. Entered and exited
 * events are ignored, and where the platform lacks browse support an activation does nothing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Desktop;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener implements HyperlinkListener {
    HyperlinkOpener(EmailService manager) {
        this.manager = manager;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                // Any failure shows the invalid-link message over examProvider. That includes a
                // null URL from getURL, a URL that toURI rejects, and a browse error.
                try {
                    Desktop.getDesktop().browse(event.getURL().toURI());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this.manager.examProvider, new JLabel("<html>The Specified link URL is invalid!<br/>The URL Should specify the link protocol and should be well crafted.<br/><br/>e.g: <b>http://www.mysite.example</b>"));
                }
            }

    }

    private EmailService manager;
}
