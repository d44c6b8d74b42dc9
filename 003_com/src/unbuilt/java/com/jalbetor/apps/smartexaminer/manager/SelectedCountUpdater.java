/*
 * Sets the picker's count label to the model's selection size, for example "3 Selected".
 * CheckBoxCellRenderer queues it with invokeLater.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class SelectedCountUpdater implements Runnable {

	private ExamineePicker picker;
	
	SelectedCountUpdater(ExamineePicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void run() {
		picker.selectedCountLabel.setText(picker.tableModel.getSelectedCount() + " Selected");
	}

}
