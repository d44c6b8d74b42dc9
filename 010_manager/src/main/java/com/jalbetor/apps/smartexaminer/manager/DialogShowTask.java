package com.jalbetor.apps.smartexaminer.manager;

/**
 * Runnable that displays a PartitionDialog.
 */
final class DialogShowTask implements Runnable {
    /**
     * Only the dialog is kept. The owner argument is not stored.
     */
    private final PartitionDialog dialog;

    /**
     * Creates a new DialogShowTask.
     *
     * @param owner  the Starter that owns this task
     * @param dialog the PartitionDialog to display
     */
    DialogShowTask(final Starter owner, final PartitionDialog dialog) {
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
