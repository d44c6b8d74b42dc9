package com.jalbetor.apps.smartexaminer.manager;

/**
 * Closes whyThisTip if it exists, then switches the dialog to the login view.
 */
final class CloseBalloonRefreshTask implements Runnable {

    private ActivationDialog dialog;

    CloseBalloonRefreshTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog.whyThisTip != null) {
            this.dialog.whyThisTip.closeBalloon();
        }
        this.dialog.showLoginView();
    }
}
