/*
 * Hides extraTip if one exists, switches the dialog to the register view, then clears the
 * reference so a later run skips the close.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class HideBalloonTask implements Runnable {

    private ActivationDialog dialog;

    HideBalloonTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog.extraTip != null) {
            this.dialog.extraTip.closeBalloon();
        }
        this.dialog.showRegisterView(true);
        this.dialog.extraTip = null;
    }
}
