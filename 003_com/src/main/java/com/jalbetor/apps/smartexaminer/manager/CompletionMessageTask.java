/*
 * Event-thread job that confirms a successful mapping, then refreshes the exam and examinee
 * tables.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class CompletionMessageTask  implements Runnable {

	CompletionMessageTask(MapExamTask task) {}


	@Override
	public final void run() {
		// The message dialog is modal, so the refresh waits until the user dismisses it.
		JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Done", JOptionPane.INFORMATION_MESSAGE);

		// Refresh exams and examinees tables
		AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
		AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
	}

}
