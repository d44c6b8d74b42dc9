/*
 * After an examinee table job, this listener hides progress, refreshes all panels, signals an
 * examinee table change and refreshes view 2, then queues the success message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ExamineeTableDoneListener implements ResultListener2 {

	@Override
	public final void onResult(ImportResult r) {
		ExamAndExamineeActions.hideProgress();
		AppUtil.mainFrame.refreshAllPanels();
		AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
		ExamAndExamineeActions.refreshViews(2);
		SwingUtilities.invokeLater(new ExamineeDoneMessage(this));
	}

}
