/*
 * Handles the entry dialog's close button: an open cell edit is committed through stopCellEditing
 * before the dialog is disposed, so typed text is kept.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseAdapter extends WindowAdapter {

    private EntryDialog owner;

    DialogCloseAdapter(EntryDialog owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent event) {
        if (owner.table.isEditing()) {
            owner.table.getCellEditor().stopCellEditing();
        }

        owner.dialog.dispose();
    }
}
