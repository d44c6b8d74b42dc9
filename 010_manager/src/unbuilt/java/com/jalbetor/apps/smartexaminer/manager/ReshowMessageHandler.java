package com.jalbetor.apps.smartexaminer.manager;

import it.sauronsoftware.junique.MessageHandler;

import javax.swing.SwingUtilities;

/**
 * Message handler for JUnique that processes "reshow" messages from a second application instance.
 *
 * This handler brings the main frame to the front when that message is received.
 */
final class ReshowMessageHandler implements MessageHandler {

    /**
     * Handles an incoming JUnique message.
     *
     * @param message the message string received from another application instance
     * @return null always
     */
    public final String handle(final String message) {
        // The match ignores case, so "RESHOW" also brings the frame forward. Any other message is
        // ignored.
        if (message.equalsIgnoreCase("reshow")) {
            AppState.mainFrame.toFront();
            AppState.mainFrame.setVisible(true);
            // The state restore is queued on the event dispatch thread after the calls made here.
            SwingUtilities.invokeLater(new FrameRestoreTask(AppState.mainFrame));
            AppState.mainFrame.requestFocus();
            AppState.mainFrame.requestFocusInWindow();
        }
        // A null return sends no reply to the other instance.
        return null;
    }
}
