package com.jalbetor.apps.smartexaminer.manager;

import it.sauronsoftware.junique.MessageHandler;

import javax.swing.SwingUtilities;

/**
 * Handles messages received from another instance
 *
 */
final class ShowWindowHandler
        implements MessageHandler {

    //Handles the message received from another app instance.
    public final String handle(String message) {
        //Check if command is interpreted
        if (message.equalsIgnoreCase("reshow")) {
            //Process command on the event thread (JUnique calls this on its own thread)
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    AppUtil.mainFrame.toFront();
                    // setVisible restores the frame if it was hidden, not just behind other windows.
                    AppUtil.mainFrame.setVisible(true);
                    //Bring to front using invoke later
                    SwingUtilities.invokeLater(new FocusFrameTask(AppUtil.mainFrame));
                    // Focus is requested now and again later through invokeLater. Returning null
                    // sends no reply to the other instance.
                    AppUtil.mainFrame.requestFocus();
                    AppUtil.mainFrame.requestFocusInWindow();
                }
            });
        }
        //No reply, return null;
        return null;
    }
}
