/*
 * After an exam import, this listener hides progress, refreshes every panel, signals an exam table
 * change and refreshes view 1, then queues the success message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ExamImportDoneListener implements ResultListener2 {

	@Override
	public final void onResult(ImportResult r) {
		ExamAndExamineeActions.hideProgress();
		AppUtil.mainFrame.refreshAllPanels();
		AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
		ExamAndExamineeActions.refreshViews(1);
		SwingUtilities.invokeLater(new ExamDoneMessage(this));
	}

}
