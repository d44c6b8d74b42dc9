/*
 * Runnable that hides the shared loading dialog, if one exists, without disposing it, so
 * LoadingDialogShower can show it again.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class LoadingDialogHider implements Runnable {
    @Override
    public final void run() {
        if (ExamAndExamineeActions.dialog != null) {
            ExamAndExamineeActions.dialog.setVisible(false);
        }
    }
}
