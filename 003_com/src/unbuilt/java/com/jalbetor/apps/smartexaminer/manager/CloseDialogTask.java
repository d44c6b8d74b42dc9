/*
 * Event-thread job that disposes the dialog a finished MapExamTask worked on.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class CloseDialogTask  implements Runnable {

	private MapExamTask task;


	CloseDialogTask(MapExamTask task) {
		this.task = task;
	}


	@Override
	public final void run() {
		this.task.dialog.dispose();
	}

}
