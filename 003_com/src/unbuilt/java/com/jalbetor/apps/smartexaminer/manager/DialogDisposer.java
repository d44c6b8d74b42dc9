/*
 * Disposes the given dialog when run, so the disposal can be queued as a Runnable.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;

final class DialogDisposer implements Runnable {
    private final JDialog dialog;
    
    DialogDisposer(JDialog db) {
        dialog = db;
    }
    
    @Override
    public final void run() {
        dialog.dispose();
    }
}
