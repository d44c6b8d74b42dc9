package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.AbstractListModel;

/**
 * Right-hand list, backed directly by chosenPapers.
 */
final class ChosenListModel
extends AbstractListModel {
    private PaperMappingDialog dialog;

    private ChosenListModel(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
    }

    @Override
    public final int getSize() {
        // Every size query also rewrites the status counts, so refresh keeps the label current.
        // filteredItems must already exist.
        this.dialog.statusLabel.setText(this.dialog.filteredItems.size() + " on selection list, " + this.dialog.chosenPapers.size() + " chosen.");
        return this.dialog.chosenPapers.size();
    }

    public final void refresh() {
        this.fireContentsChanged(this, 0, this.getSize());
    }

    @Override
    public final Object getElementAt(int index) {
        return (Identifiable)this.dialog.chosenPapers.get(index);
    }

    /**
     * The byte parameter only tells this package-visible constructor apart from the private one.
     */
    ChosenListModel(PaperMappingDialog paperMappingDialog, byte unused) {
        this(paperMappingDialog);
    }
}
