package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.AbstractListModel;

/**
 * Exposes dialog.selected directly. Callers change that list and then call refresh.
 */
final class ChosenListModel2 extends AbstractListModel {

    private ItemSelectionDialog dialog;


    ChosenListModel2(ItemSelectionDialog dialog) {

        this.dialog = dialog;
    }


    @Override
    public final int getSize() {

        // Each size query also updates the count label.
        dialog.statusLabel.setText(dialog.candidateModel.getSize() + " on selection list, " + dialog.selected.size() + " chosen.");

        return dialog.selected.size();
    }


    public final void refresh() {

        fireContentsChanged(this, 0, getSize());
    }


    @Override
    public final Object getElementAt(final int index) {

        return (Identifiable) dialog.selected.get(index);
    }

}
