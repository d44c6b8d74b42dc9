package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

/**
 * Unlike the examinee handler, this one shows the examinee table without calling reloadData first.
 */
final class FieldRefreshHandler implements ResultListener2 {
    @Override
    public final void onComplete(@SuppressWarnings("unused")
                                ImportResult res) {
        ExamAndExamineeActions.hideProgress();
        AppUtil.mainFrame.showTable(TableEvent.TABLE, TableType.EXAMINEE);
        // Calls showStep for 2 and then 3, in that order.
        ExamAndExamineeActions.showStep(2);
        ExamAndExamineeActions.showStep(3);
        SwingUtilities.invokeLater(new FieldCompletionMessage(this));
    }
}
