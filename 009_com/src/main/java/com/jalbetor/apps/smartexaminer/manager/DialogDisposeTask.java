/*
 * Wraps one call to the dialog's showDialog in a Runnable so it can be queued and run later.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class DialogDisposeTask implements Runnable {

	private Starter owner;
	private PartitionDialog dialog;

	 DialogDisposeTask(Starter owner, PartitionDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.showDialog();
	}

}
