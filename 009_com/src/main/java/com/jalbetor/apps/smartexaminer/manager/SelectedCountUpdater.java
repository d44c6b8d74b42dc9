/*
 * Runnable, posted with invokeLater, that sets the dialog's label from the model's count, for
 * example "3 Selected".
 */
package com.jalbetor.apps.smartexaminer.manager;

final class SelectedCountUpdater implements Runnable {

	private StudentPickerDialog dialog;

	SelectedCountUpdater( final StudentPickerDialog dialog ) {

		this.dialog = dialog;
	}

	@Override
	public final void run() {

		dialog.selectedCountLabel.setText( dialog.model.getSelectedCount() + " Selected" );
	}
}
