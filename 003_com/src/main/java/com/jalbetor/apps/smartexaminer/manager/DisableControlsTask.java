/*
 * Locks the register view while work runs: its activate, close and help buttons are disabled and
 * its progress bar animates as indeterminate; EnableControlsTask reverses each step.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DisableControlsTask implements Runnable {

    private ActivationDialog dialog;

    DisableControlsTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.registerActivateButton.setEnabled(false);
        this.dialog.registerCloseButton.setEnabled(false);
        this.dialog.registerHelpButton.setEnabled(false);
        this.dialog.registerProgressBar.setIndeterminate(true);
    }
}
