/*
 * Backs the right-hand list directly with the dialog's chosenItems, so refresh only fires a change
 * event after the dialog edits that list.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.AbstractListModel;

final class ChosenListModel2 extends AbstractListModel {

    private ItemPickerDialog dialog;


    ChosenListModel2(ItemPickerDialog dialog) {

        this.dialog = dialog;
    }


    @Override
    public final int getSize() {

        // Also rewrites the count label, using the current row count of the available list.
        dialog.countLabel.setText(dialog.availableModel.getSize() + " on selection list, " + dialog.chosenItems.size() + " chosen.");

        return dialog.chosenItems.size();
    }


    public final void refresh() {

        fireContentsChanged(this, 0, getSize());
    }


    @Override
    public final Object getElementAt(final int index) {

        return (Identifiable) dialog.chosenItems.get(index);
    }

}
