/*
 * Runs when an examinee task ends, whatever its result. It hides progress, refreshes all panels,
 * signals an examinee-table change, refreshes view 2 and queues the completion dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ExamineeRefreshHandler implements ResultListener2 {
    @Override
    public final void onResult(@SuppressWarnings("unused")
                                ImportResult res) {
        ExamAndExamineeActions.hideProgress();
        AppUtil.mainFrame.refreshAllPanels();
        AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
        ExamAndExamineeActions.refreshViews(2);
        SwingUtilities.invokeLater(new ExamineeCompletionMessage(this));
    }
}
