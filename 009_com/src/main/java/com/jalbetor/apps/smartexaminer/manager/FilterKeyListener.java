package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener
extends KeyAdapter {
    private PaperMappingDialog dialog;

    FilterKeyListener(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
    }

    /**
     * Refilters after every key release. The selection is cleared first because the rebuilt list
     * may hold different papers at those indices.
     */
    @Override
    public final void keyReleased(KeyEvent keyEvent) {
        this.dialog.selectionList.clearSelection();
        this.dialog.selectionModel.applyFilter();
    }
}
