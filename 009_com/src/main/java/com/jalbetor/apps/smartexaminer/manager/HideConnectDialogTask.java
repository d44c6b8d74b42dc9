/*
 * Hides the dialog without disposing it. ServerConnectionTask posts this task to the event thread
 * once the address is saved.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class HideConnectDialogTask implements Runnable {

	private PartitionDialog dialog;

	HideConnectDialogTask(PartitionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.setVisible(false);
	}
}
