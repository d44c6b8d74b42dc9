/*
 * Unlocks the register view after DisableControlsTask by re-enabling its activate, close and help
 * buttons and stopping the progress bar's indeterminate animation.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class EnableControlsTask implements Runnable {

    private ActivationDialog dialog;

    EnableControlsTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.registerActivateButton.setEnabled(true);
        this.dialog.registerCloseButton.setEnabled(true);
        this.dialog.registerHelpButton.setEnabled(true);
        this.dialog.registerProgressBar.setIndeterminate(false);
    }
}
