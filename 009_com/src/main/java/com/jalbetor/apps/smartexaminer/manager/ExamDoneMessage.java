/*
 * Runnable queued by the exam import listener that shows the success dialog over the main frame
 * once it runs on the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamDoneMessage implements Runnable {

	private ExamImportDoneListener owner;

	ExamDoneMessage(ExamImportDoneListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Done", JOptionPane.INFORMATION_MESSAGE);
	}

}
