package com.jalbetor.apps.smartexaminer.manager;

/**
 * Queued after PaperRefreshTask, so the info panel is laid out after the dialog is shown.
 */
final class RevalidateTask
implements Runnable {
    private PaperMappingDialog dialog;

    RevalidateTask(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
    }

    @Override
    public final void run() {
        this.dialog.firstPanel.revalidate();
    }
}
