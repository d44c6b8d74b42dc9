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
            //Process command
            AppUtil.managerFrame.toFront();
            // setVisible restores the frame if it was hidden, not just behind other windows.
            AppUtil.managerFrame.setVisible(true);
            //Bring to front using invoke later
            SwingUtilities.invokeLater(new FocusFrameTask(AppUtil.managerFrame));
            // Focus is requested now and again later through invokeLater. Returning null sends no
            // reply to the other instance.
            AppUtil.managerFrame.requestFocus();
            AppUtil.managerFrame.requestFocusInWindow();
        }
        //No reply, return null;
        return null;
    }
}
