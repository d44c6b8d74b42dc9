/*
 * Sets the selected-count label of either the picker dialog or the picker from that owner's model,
 * for example "3 Selected". The constructor used decides which of the two fields is set; the other
 * stays null.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class SelectionCountUpdater implements Runnable
{
	private ExamineePickerDialog dialog;

	private ExamineePicker picker;

	SelectionCountUpdater(ExamineePicker picker)
	{
		this.picker = picker;
	}

	SelectionCountUpdater(ExamineePickerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void run()
	{
		if (dialog == null)
		{
			picker.selectedCountLabel.setText(picker.tableModel.getSelectedCount()  + " Selected");
			return;
		}
		dialog.selectedCountLabel.setText(dialog.tableModel.getSelectedCount()  + " Selected");
	}
}
