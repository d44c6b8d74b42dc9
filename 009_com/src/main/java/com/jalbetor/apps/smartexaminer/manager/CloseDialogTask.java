package com.jalbetor.apps.smartexaminer.manager;

/**
 * Disposes the mapping dialog on the event thread after a successful run.
 */
final class CloseDialogTask
implements Runnable {
    private MapPapersTask task;

    CloseDialogTask(MapPapersTask mapPapersTask) {
        this.task = mapPapersTask;
    }

    @Override
    public final void run() {
        this.task.dialog.dispose();
    }
}
