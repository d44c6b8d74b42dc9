/*
 * Shows the mapping dialog when run; the dialog queues it on the event thread at the end of its
 * constructor.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class PaperRefreshTask
implements Runnable {
    private PaperMappingDialog dialog;

    PaperRefreshTask(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
    }

    @Override
    public final void run() {
        this.dialog.showDialog();
    }
}
