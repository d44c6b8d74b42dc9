/*
 * Runnable that disables the activation dialog's three register buttons and switches the register
 * progress bar to indeterminate mode, so the dialog shows it is busy.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DisableTopButtonsTask implements Runnable {
    private ActivationDialog frame;
    
    DisableTopButtonsTask(ActivationDialog frame1) {
        this.frame = frame1;
    }
    
    @Override
    public final void run() {
        this.frame.registerActivateButton.setEnabled(false);
        this.frame.registerCloseButton.setEnabled(false);
        this.frame.registerHelpButton.setEnabled(false);
        this.frame.registerProgressBar.setIndeterminate(true);
    }
}
