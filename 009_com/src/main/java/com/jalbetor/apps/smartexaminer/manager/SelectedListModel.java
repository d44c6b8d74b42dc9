/*
 * Exposes the dialog's selected list to the right-hand JList; each size query also refreshes the
 * status label, reading the candidate count through CandidateListModel.getSize.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.AbstractListModel;

final class SelectedListModel extends AbstractListModel
{
	private ItemSelectionDialog dialog;
	
	SelectedListModel(ItemSelectionDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final int getSize()
	{
		dialog.statusLabel.setText(dialog.candidateModel.getSize() + " on selection list, " + dialog.selected.size() + " chosen.");
		return dialog.selected.size();
	}
	
	public void refresh()
	{
		fireContentsChanged(this, 0, getSize());
	}
	
	@Override
	public final Object getElementAt(int index)
	{
		return (Identifiable) dialog.selected.get(index);
	}
}
