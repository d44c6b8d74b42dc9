/*
 * Runnable that re-enables the activation dialog's three login buttons and stops the login
 * progress bar's indeterminate animation, undoing DisableBottomButtonsTask.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class EnableBottomButtonsTask implements Runnable {
    private ActivationDialog frame;
    
    EnableBottomButtonsTask(ActivationDialog frame1) {
        this.frame = frame1;
    }
    
    @Override
    public final void run() {
        this.frame.loginActivateButton.setEnabled(true);
        this.frame.loginCloseButton.setEnabled(true);
        this.frame.loginHelpButton.setEnabled(true);
        this.frame.loginProgressBar.setIndeterminate(false);
    }
}
