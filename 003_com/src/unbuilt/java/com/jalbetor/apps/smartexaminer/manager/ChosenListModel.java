/*
 * List model read straight from the dialog's chosenPapers list, without a copy. getSize also
 * rewrites the count label each time Swing asks for the size.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.AbstractListModel;

@SuppressWarnings("serial")
final class ChosenListModel extends AbstractListModel {

	private PaperMapDialog dialog;
	

	ChosenListModel(PaperMapDialog dialog) {
		super();
		this.dialog = dialog;
	}


	@Override
	public final int getSize() {
		String msg = this.dialog.selectionItems.size() + " on selection list, " + this.dialog.chosenPapers.size() + " chosen.";
		this.dialog.countLabel.setText(msg);
		
		return this.dialog.chosenPapers.size();
	}


	/**
	 * Tells the JList that the whole list may have changed after a push or pull.
	 */
	public final void refresh() {
		fireContentsChanged(this, 0, getSize());
	}


	@Override
	public final Object getElementAt(int index) {
		return (Identifiable) this.dialog.chosenPapers.get(index);
	}

}
