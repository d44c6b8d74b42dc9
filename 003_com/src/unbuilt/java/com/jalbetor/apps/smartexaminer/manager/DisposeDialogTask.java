package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;

/**
 * Disposes the dialog whenever the task runs; queuing it lets pending events finish first.
 */
final class DisposeDialogTask implements Runnable {
    private final JDialog dialog;

    DisposeDialogTask(final ManagerFrame managerFrame, final JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dispose();
    }
}
