/*
 * Hides the shared progress dialog if it has been created. The dialog is made invisible rather
 * than disposed, so it can be shown again later.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class HideWaitDialogRunnable implements Runnable {

    @Override
    public final void run() {
        if (ExamAndExamineeActions.progressDialog != null) {
            ExamAndExamineeActions.progressDialog.setVisible(false);
        }
    }
    
};
