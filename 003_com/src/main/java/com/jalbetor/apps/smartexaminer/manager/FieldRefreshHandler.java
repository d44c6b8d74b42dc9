package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

/**
 * Unlike the examinee handler, this one shows the examinee table without calling reloadData first.
 */
final class FieldRefreshHandler implements ProcessListener {
    @Override
    public final void onComplete(@SuppressWarnings("unused")
                                ValidationResult res) {
        ManagerDialogs.hideBusyDialog();
        AppContext.mainFrame.showTable(TableKind.TABLE, TableName.EXAMINEE);
        // Calls showStep for 2 and then 3, in that order.
        ManagerDialogs.showStep(2);
        ManagerDialogs.showStep(3);
        SwingUtilities.invokeLater(new FieldCompletionMessage(this));
    }
}
