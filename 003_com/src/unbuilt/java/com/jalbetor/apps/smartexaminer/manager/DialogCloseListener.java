/*
 * Disposes the held FormDialog whenever the action fires, whatever its source; the event parameter
 * is ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
    private final FormDialog dialog;

    DialogCloseListener(FormDialog db) {
        dialog = db;
    }
    
    @Override
    public final void actionPerformed(ActionEvent param0) {
        dialog.dispose();
    }
}
