/*
 * Runnable that holds a message and a title and shows them in an error box with no parent window
 * when run, for example from the event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class MessageTask implements Runnable {

    private String message;
    private String title;

    MessageTask(String message, String title) {
        this.message = message;
        this.title = title;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

}
