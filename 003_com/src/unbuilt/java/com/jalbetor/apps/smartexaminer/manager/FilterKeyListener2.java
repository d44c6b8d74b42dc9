/*
 * Reruns the available-list search as the user types in the dialog's filter field.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener2 extends KeyAdapter {

    private ItemPickerDialog dialog;


    FilterKeyListener2(ItemPickerDialog dialog) {

        this.dialog = dialog;
    }


    @Override
    public final void keyReleased(final KeyEvent e) {

        int length = dialog.filterField.getText().length();

        // Below 2 characters nothing reloads, so the list keeps its last results.
        if (length >= 2) {
            
            dialog.availableList.clearSelection();
            dialog.availableModel.reload();
        }
    }

}
