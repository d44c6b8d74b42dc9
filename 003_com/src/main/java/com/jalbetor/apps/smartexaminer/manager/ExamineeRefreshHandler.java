package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

/**
 * Hides the busy dialog, reloads data and shows the examinee table when a process completes. The
 * result is ignored.
 */
final class ExamineeRefreshHandler implements ProcessListener {
    @Override
    public final void onComplete(@SuppressWarnings("unused")
                                ValidationResult res) {
        ManagerDialogs.hideBusyDialog();
        AppContext.mainFrame.reloadData();
        AppContext.mainFrame.showTable(TableKind.TABLE, TableName.EXAMINEE);
        ManagerDialogs.showStep(2);
        // Deferred with invokeLater so the message follows the refresh.
        SwingUtilities.invokeLater(new ExamineeCompletionMessage(this));
    }
}
