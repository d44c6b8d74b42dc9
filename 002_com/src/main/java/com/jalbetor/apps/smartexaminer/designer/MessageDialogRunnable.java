/*
 * Shows an error message box with the stored text and title when run; with a null parent, the box
 * is not tied to any window.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class MessageDialogRunnable implements Runnable {

    private final String message;
    private final String title;
    
    MessageDialogRunnable(String content, String dialogTitle) {
        this.message = content;
        this.title = dialogTitle;
    }
    
    @Override
    public final void run() {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
