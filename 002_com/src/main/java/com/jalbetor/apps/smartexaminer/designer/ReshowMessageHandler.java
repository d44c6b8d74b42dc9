package com.jalbetor.apps.smartexaminer.designer;

import it.sauronsoftware.junique.MessageHandler;

import javax.swing.SwingUtilities;

/**
 * MessageHandler that brings the running instance to the front when it receives a "reshow" message.
 *
 */
final class ReshowMessageHandler implements MessageHandler {

    /**
     * Handles the "reshow" message by calling javax.swing.SwingUtilities.invokeLater with an
     * appropriate runnable.
     * @param message The received message, it will ignore anything except "reshow".
     */
    public final String handle(String message) {
        // Any other message is ignored, and the comparison ignores case.
        if (message.equalsIgnoreCase("reshow")) {
            // Swing components must be touched on the event dispatch thread, so showing the window
            // is queued there.
            SwingUtilities.invokeLater(new ShowMainWindowRunnable(this));
        }

        return null;
    }
}
