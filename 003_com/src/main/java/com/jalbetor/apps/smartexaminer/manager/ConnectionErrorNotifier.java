/*
 * Runnable that shows the message given at construction in an error dialog titled "Server
 * Connection Error" over the main frame.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ConnectionErrorNotifier implements Runnable {
    private final String message;
    ConnectionErrorNotifier(BackupManager backupManager, String msg) {
        message = msg;
    }
    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, message, "Server Connection Error", JOptionPane.ERROR_MESSAGE);
    }
}
