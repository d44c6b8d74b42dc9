package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

/**
 * Reports success. The exam and examinee tables refresh only after the modal message is dismissed.
 */
final class CompletionMessageTask  implements Runnable {

	CompletionMessageTask(MapExamTask task) {}


	@Override
	public final void run() {
		JOptionPane.showMessageDialog(AppContext.appWindow, "Process Completed Successfully", "Done", JOptionPane.INFORMATION_MESSAGE);

		// Refresh exams and examinees tables
		AppContext.appWindow.refreshEntity(TableKind.TABLE, TableName.EXAM);
		AppContext.appWindow.refreshEntity(TableKind.TABLE, TableName.EXAMINEE);
	}

}
