package com.jalbetor.apps.smartexaminer.manager;

/**
 * Runnable that displays a BaseDialog.
 */
final class DialogShowTask implements Runnable {
    /**
     * Only the dialog is kept. The owner argument is not stored.
     */
    private final BaseDialog dialog;

    /**
     * Creates a new DialogShowTask.
     *
     * @param owner  the Starter that owns this task
     * @param dialog the BaseDialog to display
     */
    DialogShowTask(final Starter owner, final BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Displays the dialog.
     */
    @Override
    public final void run() {
        // Whether this runs on the event dispatch thread depends on how the caller posts the task.
        dialog.showDialog();
    }
}
