/*
 * Unlocks the login view after DisableProgressTask: re-enables activate, close and help buttons
 * and stops the progress bar's indeterminate animation.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class EnableProgressTask implements Runnable {

    private ActivationDialog dialog;

    EnableProgressTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.loginActivateButton.setEnabled(true);
        this.dialog.loginCloseButton.setEnabled(true);
        this.dialog.loginHelpButton.setEnabled(true);
        this.dialog.loginProgressBar.setIndeterminate(false);
    }
}
