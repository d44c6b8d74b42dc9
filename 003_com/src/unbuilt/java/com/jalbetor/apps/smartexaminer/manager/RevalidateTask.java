/*
 * Event-thread job that revalidates the dialog's first panel; it is queued after the dialog is
 * shown.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class RevalidateTask implements Runnable {

	private PaperMapDialog dialog;


	RevalidateTask(PaperMapDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public final void run() {
		this.dialog.firstPanel.revalidate();
	}

}
