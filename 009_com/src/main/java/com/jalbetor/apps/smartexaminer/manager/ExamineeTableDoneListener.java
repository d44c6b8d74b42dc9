package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

/**
 * Same flow as the exam import handler, but it refreshes examinee scope and view 2.
 */
final class ExamineeTableDoneListener implements ResultListener2 {

	@Override
	public final void onResult(ValidationResult r) {
		ExamAndExamineeActions.hideProgress();
		AppUtil.mainFrame.refreshAll();
		AppUtil.mainFrame.fireTableEvent(DisplayMode.TABLE, ScopeLevel.EXAMINEE);
		ExamAndExamineeActions.refreshViews(2);
		SwingUtilities.invokeLater(new ExamineeDoneMessage(this));
	}

}
