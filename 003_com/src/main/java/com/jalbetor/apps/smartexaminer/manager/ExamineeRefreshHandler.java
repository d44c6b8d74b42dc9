package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

/**
 * Hides the busy dialog, reloads data and shows the examinee table when a process completes. The
 * result is ignored.
 */
final class ExamineeRefreshHandler implements ResultListener2 {
    @Override
    public final void onComplete(@SuppressWarnings("unused")
                                ImportResult res) {
        ExamAndExamineeActions.hideProgress();
        AppUtil.mainFrame.reloadData();
        AppUtil.mainFrame.showTable(TableEvent.TABLE, TableType.EXAMINEE);
        ExamAndExamineeActions.showStep(2);
        // Deferred with invokeLater so the message follows the refresh.
        SwingUtilities.invokeLater(new ExamineeCompletionMessage(this));
    }
}
