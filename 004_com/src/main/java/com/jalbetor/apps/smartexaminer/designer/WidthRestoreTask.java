/*
 * Returns the dialog to its 700 by 500 size and lays it out again.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class WidthRestoreTask implements Runnable {
	private DialogResizeTask task;

	WidthRestoreTask(DialogResizeTask task){
		this.task = task;
	}

	public final void run(){
		task.dialog.setSize(700, 500);
		task.dialog.revalidate();
		task.dialog.repaint();
	}
}
