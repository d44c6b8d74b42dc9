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

    /** The older mapping task (003's MapExamTask), when this task serves it. */
    private MapExamTask older;

    CloseDialogTask(MapExamTask older) {
        this.older = older;
    }

    @Override
    public final void run() {
        (older != null ? older.dialog : this.task.dialog).dispose();
    }
}
