package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

    final class LoginErrorTask
            extends Object
            implements Runnable {
        //The string containing the error message to show

        private final String message;
        //The dialog that owns the error message
        private final FormDialog ownerWindow;

        LoginErrorTask(Starter appStart, String error, FormDialog parent) {
            message = error;
            ownerWindow = parent;
        }

        public void run() {
            // Null, empty or whitespace-only messages show no dialog.
            if ((message != null) && (message.trim().length() > 0)) {
                JOptionPane.showMessageDialog(ownerWindow, message, "Login Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
