/*
 * Widens the dialog by five pixels to 705 by 500 and lays it out again.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class WidthIncreaseTask implements Runnable {
	private DialogResizeTask task;

	WidthIncreaseTask(DialogResizeTask task){
		this.task = task;
	}

	public final void run(){
		task.dialog.setSize(705, 500);
		task.dialog.revalidate();
		task.dialog.repaint();
	}
}
