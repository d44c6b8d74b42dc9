/*
 * Runnable queued by the examinee table listener that shows the success dialog over the main frame
 * on the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamineeDoneMessage implements Runnable {

	private ExamineeTableDoneListener owner;

	ExamineeDoneMessage(ExamineeTableDoneListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Done", JOptionPane.INFORMATION_MESSAGE);
	}

}
