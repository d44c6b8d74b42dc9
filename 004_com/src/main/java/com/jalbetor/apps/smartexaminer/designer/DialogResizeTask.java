/*
 * Waits half a second off the event thread, then queues a five-pixel widen and a restore so the
 * dialog lays out again.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

final class DialogResizeTask implements Runnable {
	final ExamBuilderDialog dialog;

	DialogResizeTask(ExamBuilderDialog dialog){
		this.dialog = dialog;
	}

	public final void run(){
		try{
			Thread.sleep(500);
		}catch(Exception e){}
		
		SwingUtilities.invokeLater(new WidthIncreaseTask(this));
		SwingUtilities.invokeLater(new WidthRestoreTask(this));
	}
}
