/*
 * Runnable that shows a modal error dialog, parented on AppUtil.mainFrame, saying that building
 * exam backup files failed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class BackupErrorNotifier implements Runnable {
    BackupErrorNotifier(final BackupManager backupManager) {
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "An unknown Error was discovered while building Exam backup files. Please try again later", "Backup Error", JOptionPane.ERROR_MESSAGE);
    }
}
