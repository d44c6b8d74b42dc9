package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * Left-hand list, backed by filteredItems: the papers from allItems whose title contains the
 * filter text.
 */
final class SelectionListModel
extends AbstractListModel {
    private PaperMappingDialog dialog;

    public SelectionListModel(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
        // filteredItems is created here, so allItems must be filled first, and this model must be
        // built before either list model is asked for its size.
        paperMappingDialog.filteredItems = new ArrayList();
        paperMappingDialog.filteredItems.addAll(paperMappingDialog.allItems);
    }

    @Override
    public final int getSize() {
        this.dialog.statusLabel.setText(this.dialog.filteredItems.size() + " on selection list, " + this.dialog.chosenPapers.size() + " chosen.");
        return this.dialog.filteredItems.size();
    }

    public final void applyFilter() {
        if (this.dialog.filterField.getText().isEmpty()) {
            this.dialog.filteredItems.clear();
            this.dialog.filteredItems.addAll(this.dialog.allItems);
        } else {
            this.dialog.filteredItems.clear();
            for (int i = 0; i < this.dialog.allItems.size(); ++i) {
                // Case-insensitive substring match; for example, "math" matches "Further
                // Mathematics".
                if (((Identifiable)this.dialog.allItems.get(i)).toString().toLowerCase().indexOf(this.dialog.filterField.getText().toLowerCase()) == -1) continue;
                this.dialog.filteredItems.add(this.dialog.allItems.get(i));
            }
        }
        this.fireContentsChanged(this, 0, this.getSize());
        this.dialog.selectionList.revalidate();
        this.dialog.selectionList.repaint();
    }

    @Override
    public final Object getElementAt(int index) {
        // An index past the end returns null instead of throwing.
        if (index < this.dialog.filteredItems.size()) {
            return (Identifiable)this.dialog.filteredItems.get(index);
        }
        return null;
    }
}
