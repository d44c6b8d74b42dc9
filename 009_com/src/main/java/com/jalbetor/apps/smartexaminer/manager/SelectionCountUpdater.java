package com.jalbetor.apps.smartexaminer.manager;

/**
 * Sets the count label from the model's selection list. It is queued on the event thread.
 */
final class SelectionCountUpdater implements Runnable
{
	private ExamineePickerDialog dialog;

	SelectionCountUpdater(ExamineePickerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void run()
	{
		dialog.selectedCountLabel.setText(dialog.tableModel.getSelectedCount()  + " Selected");
	}
}
