/*
 * List model over the dialog's selectionItems, a filtered copy of allItems. refreshFilter rebuilds
 * that copy from scratch each time it runs.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

@SuppressWarnings("serial")
final class SelectionListModel extends AbstractListModel {

	private PaperMapDialog dialog;


	public SelectionListModel(PaperMapDialog dialog) {
		super();
		
		this.dialog = dialog;
		// The copy is taken here, so allItems must already be filled when the model is built.
		this.dialog.selectionItems = new ArrayList();
		this.dialog.selectionItems.addAll(this.dialog.allItems);
	}


	@Override
	public final int getSize() {
		String msg = this.dialog.selectionItems.size() + " on selection list, " + this.dialog.chosenPapers.size() + " chosen.";
		this.dialog.countLabel.setText(msg);
		
		return this.dialog.selectionItems.size();
	}


	public final void refreshFilter() {
		// Matching is a case-insensitive substring test on each title; for example the filter bio
		// keeps Biology Paper 2, and empty text keeps every item.
		if (!this.dialog.filterField.getText().isEmpty()) {
			this.dialog.selectionItems.clear();

			for (int i = 0; i < this.dialog.allItems.size(); i++) {
				if (((Identifiable) this.dialog.allItems.get(i)).toString().toLowerCase().indexOf(this.dialog.filterField.getText().toLowerCase()) != -1) {
					this.dialog.selectionItems.add((Identifiable) this.dialog.allItems.get(i));
				}
			}
		} else {
			this.dialog.selectionItems.clear();
			this.dialog.selectionItems.addAll(this.dialog.allItems);
		}

		fireContentsChanged(this, 0, getSize());
		this.dialog.selectionList.revalidate();
		this.dialog.selectionList.repaint();
	}


	@Override
	public final Object getElementAt(int index) {
		// An index out of range gives null instead of throwing.
		if (index < this.dialog.selectionItems.size()) {
			return (Identifiable) this.dialog.selectionItems.get(index);
		}
		return null;
	}

}
