/*
 * Runnable that shows a message box with its stored message and title and no parent window. Type 0
 * is JOptionPane.ERROR_MESSAGE, so it shows an error icon.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class MessageDialogRunnable implements Runnable {
    private final String message;
    private final String title;
    
    MessageDialogRunnable(final String message, final String title) {
        this.message = message;
        this.title = title;
    }
    
    @Override
    public final void run() {
        JOptionPane.showMessageDialog(null, this.message, this.title, 0);
    }
}
