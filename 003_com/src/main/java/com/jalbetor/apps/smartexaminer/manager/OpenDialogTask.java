/*
 * Event-thread job that shows the dialog through showDialog once construction has finished.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class OpenDialogTask implements Runnable {

	private PaperMapDialog dialog;


	OpenDialogTask(PaperMapDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public final void run() {
		this.dialog.showDialog();
	}

}
