package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ExamRefreshHandler implements ProcessListener {
    @Override
    public final void onComplete(ValidationResult param0) {
        ManagerDialogs.hideBusyDialog();
        AppContext.mainFrame.reloadData();
        AppContext.mainFrame.showTable(TableKind.TABLE, TableName.EXAM);
        ManagerDialogs.showStep(1);
        // Queued with invokeLater so the message appears after this refresh has finished.
        SwingUtilities.invokeLater(new ExamCompletionMessage(this));
    }
}
