/*
 * Runnable that calls showDialog on its dialog, so showing it can be passed around as a task.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DialogReloader implements Runnable {
    private final PartitionDialog dialog;
    
    DialogReloader(final PartitionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        this.dialog.showDialog();
    }
}
