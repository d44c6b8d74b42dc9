/*
 * Runnable that disables the activation dialog's three login buttons and sets the login progress
 * bar spinning; EnableBottomButtonsTask reverses these same four changes.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DisableBottomButtonsTask implements Runnable {
    private ActivationDialog frame;
    
    DisableBottomButtonsTask(ActivationDialog frame1) {
        this.frame = frame1;
    }
    
    @Override
    public final void run() {
        this.frame.loginActivateButton.setEnabled(false);
        this.frame.loginCloseButton.setEnabled(false);
        this.frame.loginHelpButton.setEnabled(false);
        this.frame.loginProgressBar.setIndeterminate(true);
    }
}
