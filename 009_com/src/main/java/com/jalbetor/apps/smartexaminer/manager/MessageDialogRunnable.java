/*
 * Shows an error-style message dialog with the given text and title. No parent window is given, so
 * Swing centers the dialog on the screen.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class MessageDialogRunnable implements Runnable {
    
        private String message;
        private String title;
        
        MessageDialogRunnable(String message, String title) {
            this.message = message;
            this.title = title;
        }

        @Override
        public final void run() {
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
        }
        
    };
