/*
 * Runs on the event thread after an examinee task. It signals an examinee table change to
 * listeners, refreshes views 2 and 3, and then reports success.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ExamDoneRunnable implements Runnable {

	private ExamCompleteListener owner;

	ExamDoneRunnable(ExamCompleteListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
		ExamAndExamineeActions.refreshViews(2);
		ExamAndExamineeActions.refreshViews(3);
		// The modal message comes last, so the views are already refreshed behind it.
		JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Done", JOptionPane.INFORMATION_MESSAGE);
	}

}
