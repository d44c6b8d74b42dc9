/*
 * Opens clicked hyperlinks in the default browser through Desktop, and shows a message on the
 * editor's host window when a link cannot be opened.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Desktop;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

// Listener for link clicks, to open them in the default Browser
final class EmailHyperlinkListener implements HyperlinkListener {

    private MailEditorPanel editor;

    EmailHyperlinkListener(MailEditorPanel host) {
        editor = host;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent he) { // Use the Hyperlink's URL
        // Only ACTIVATED events, which come from clicks, act here; ENTERED and EXITED hover events
        // fall through unhandled.
        if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Where the platform cannot browse, a click does nothing and no message appears.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                // Any failure here, whether a link whose URL could not be formed or a URI or
                // browse error, ends in the message dialog below.
                try {
                    Desktop.getDesktop().browse(he.getURL().toURI());
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(editor.host, new JLabel("<html>The Specified link URL is invalid!<br/>The URL Should specify the link protocol and should be well crafted.<br/><br/>e.g: <b>http://www.website.example</b>"));
                }
            }
        }
    }
}
