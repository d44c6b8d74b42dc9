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

    /** The older mapping dialog (003's PaperMapDialog), when this task serves it. */
    private PaperMapDialog older;

    RevalidateTask(PaperMapDialog older) {
        this.older = older;
    }

    @Override
    public final void run() {
        (older != null ? older.firstPanel : this.dialog.firstPanel).revalidate();
    }
}
