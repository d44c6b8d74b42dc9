/*
 * List model for the chosen papers list that reads its items straight from the dialog's
 * chosenPapers, or from older's when that field is set. Callers change that list themselves and
 * then call refresh, so the view and the status label catch up.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.AbstractListModel;

final class ChosenListModel
extends AbstractListModel {
    private PaperMappingDialog dialog;

    /** The older mapping dialog (003's PaperMapDialog), when this model serves it. */
    private PaperMapDialog older;

    ChosenListModel(PaperMapDialog older) {
        this.older = older;
    }

    private java.util.ArrayList chosenPapers() { return older != null ? older.chosenPapers : dialog.chosenPapers; }

    private ChosenListModel(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
    }

    /**
     * Besides returning the count, this rewrites the shared status label with both list sizes. Any
     * size query, including the one inside refresh, therefore keeps the label current.
     */
    @Override
    public final int getSize() {
        (older != null ? older.statusLabel : this.dialog.statusLabel).setText((older != null ? older.filteredItems : this.dialog.filteredItems).size() + " on selection list, " + chosenPapers().size() + " chosen.");
        return chosenPapers().size();
    }

    public final void refresh() {
        this.fireContentsChanged(this, 0, this.getSize());
    }

    @Override
    public final Object getElementAt(int index) {
        return (Identifiable)chosenPapers().get(index);
    }

    ChosenListModel(PaperMappingDialog paperMappingDialog, byte unused) {
        this(paperMappingDialog);
    }
}
