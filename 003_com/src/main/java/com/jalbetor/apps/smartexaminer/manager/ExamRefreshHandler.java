/*
 * Runs when an exam task ends: it hides progress, refreshes all panels, signals an exam-table
 * change, refreshes view 1 and then queues the completion dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ExamRefreshHandler implements ResultListener2 {
    @Override
    public final void onResult(ImportResult result) {
        ExamAndExamineeActions.hideProgress();
        AppUtil.mainFrame.refreshAllPanels();
        AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
        ExamAndExamineeActions.refreshViews(1);
        SwingUtilities.invokeLater(new ExamCompletionMessage(this));
    }
}
