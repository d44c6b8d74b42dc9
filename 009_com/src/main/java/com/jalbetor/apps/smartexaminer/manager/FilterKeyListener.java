/*
 * Re-filters the left paper list on every key release in the filter field, working on older when
 * it is set and on the mapping dialog otherwise.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener
extends KeyAdapter {
    private PaperMappingDialog dialog;

    FilterKeyListener(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
    }

    /** The older mapping dialog (003's PaperMapDialog), when this listener serves it. */
    private PaperMapDialog older;

    FilterKeyListener(PaperMapDialog older) {
        this.older = older;
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent) {
        if (older != null) {
            older.selectionList.clearSelection();
            older.selectionModel.applyFilter();
            return;
        }
        // The selection is cleared first so that selected indices do not land on different papers
        // once the filtered list changes.
        this.dialog.selectionList.clearSelection();
        this.dialog.selectionModel.applyFilter();
    }
}
