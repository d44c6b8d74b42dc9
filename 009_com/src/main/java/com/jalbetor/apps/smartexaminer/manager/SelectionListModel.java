/*
 * Model for the left list of papers still available. It serves filteredItems of the mapping
 * dialog, or of older when that field is set. The constructor seeds that list with all of
 * allItems, and applyFilter rebuilds it from allItems and notifies the list. Reading the size also
 * rewrites the dialog's status label.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

final class SelectionListModel
extends AbstractListModel {
    private PaperMappingDialog dialog;

    /** The older mapping dialog (003's PaperMapDialog), when this model serves it. */
    private PaperMapDialog older;

    SelectionListModel(PaperMapDialog older) {
        this.older = older;
        older.filteredItems = new ArrayList();
        older.filteredItems.addAll(older.allItems);
    }

    private ArrayList filteredItems() { return older != null ? older.filteredItems : dialog.filteredItems; }

    private ArrayList allItems() { return older != null ? older.allItems : dialog.allItems; }

    private javax.swing.JTextField filterField() { return older != null ? older.filterField : dialog.filterField; }

    private javax.swing.JList selectionList() { return older != null ? older.selectionList : dialog.selectionList; }

    public SelectionListModel(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
        paperMappingDialog.filteredItems = new ArrayList();
        paperMappingDialog.filteredItems.addAll(paperMappingDialog.allItems);
    }

    @Override
    public final int getSize() {
        (older != null ? older.statusLabel : this.dialog.statusLabel).setText(filteredItems().size() + " on selection list, " + (older != null ? older.chosenPapers : this.dialog.chosenPapers).size() + " chosen.");
        return filteredItems().size();
    }

    public final void applyFilter() {
        // An empty filter shows every available paper.
        if (filterField().getText().isEmpty()) {
            filteredItems().clear();
            filteredItems().addAll(allItems());
        } else {
            filteredItems().clear();
            for (int i = 0; i < allItems().size(); ++i) {
                // A case-insensitive substring match on the paper's title text, so the filter alg
                // keeps a paper titled Linear Algebra.
                if (((Identifiable)allItems().get(i)).toString().toLowerCase().indexOf(filterField().getText().toLowerCase()) == -1) continue;
                filteredItems().add(allItems().get(i));
            }
        }
        // Listeners get a change over 0 to the new size, which also refreshes the status label
        // through getSize.
        this.fireContentsChanged(this, 0, this.getSize());
        selectionList().revalidate();
        selectionList().repaint();
    }

    @Override
    public final Object getElementAt(int index) {
        // An index past the current list gives null instead of an exception.
        if (index < filteredItems().size()) {
            return (Identifiable)filteredItems().get(index);
        }
        return null;
    }
}
