/*
 * Result listener for an examinee task that hides the progress dialog, then queues the refresh and
 * success message on the Swing event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ExamCompleteListener implements ResultListener2 {

	@Override
	public final void onResult(ImportResult r) {
		ExamAndExamineeActions.hideProgress();
		SwingUtilities.invokeLater(new ExamDoneRunnable(this));
	}

}
