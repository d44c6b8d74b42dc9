/*
 * Finishes a field task. It hides progress, signals an examinee-table change, refreshes views 2
 * and 3, then queues the completion dialog; unlike the exam and examinee handlers, it does not
 * call refreshAllPanels.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class FieldRefreshHandler implements ResultListener2 {
    @Override
    public final void onResult(@SuppressWarnings("unused")
                                ImportResult res) {
        ExamAndExamineeActions.hideProgress();
        AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
        ExamAndExamineeActions.refreshViews(2);
        ExamAndExamineeActions.refreshViews(3);
        SwingUtilities.invokeLater(new FieldCompletionMessage(this));
    }
}
