/*
 * Runnable that tells the user a backup finished in an information dialog over the main frame,
 * then reloads all exam and examinee views once the dialog is dismissed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class BackupCompletedNotifier implements Runnable {
    BackupCompletedNotifier(BackupManager backupManager) {}

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Backup File has been successfully executed.",
                "Backup Completed", JOptionPane.INFORMATION_MESSAGE);
        ExamAndExamineeActions.reloadAllViews();
    }
}
