package com.jalbetor.apps.smartexaminer.manager;

final class HideConnectDialogTask implements Runnable {

	private ServerConnectionTask task;

	HideConnectDialogTask(ServerConnectionTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.dialog.setVisible(false);
	}
}
