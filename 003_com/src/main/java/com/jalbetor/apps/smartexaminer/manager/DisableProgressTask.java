/*
 * Locks the login view while work runs by disabling its activate, close and help buttons and
 * making its progress bar indeterminate; EnableProgressTask reverses it.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DisableProgressTask implements Runnable {

    private ActivationDialog dialog;

    DisableProgressTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.loginActivateButton.setEnabled(false);
        this.dialog.loginCloseButton.setEnabled(false);
        this.dialog.loginHelpButton.setEnabled(false);
        this.dialog.loginProgressBar.setIndeterminate(true);
    }
}
