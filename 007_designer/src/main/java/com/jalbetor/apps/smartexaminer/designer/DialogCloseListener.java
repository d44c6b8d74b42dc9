package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
 * Used by the OtherAnswersEditor class to finish editing any cell
 * that might have been edited before the dialog closes up.
 */
final class DialogCloseListener extends WindowAdapter {
    // Editor container
    private OtherAnswersEditor controller;

    /*
     * Creates a listener controlled by the given controller.
     */
    DialogCloseListener(OtherAnswersEditor controller) {
        super();
        this.controller = controller;
    }

    /*
     * Override parent to handle window closing.
     */
    @Override
    public final void windowClosing(WindowEvent e) {
        if (controller.table.isEditing()) {
            // stopCellEditing() commits the pending value through setValueAt. Its result is not
            // checked, and the dialog is disposed either way.
            controller.table.getCellEditor().stopCellEditing();
        }
        controller.dialog.dispose();
    }
}
