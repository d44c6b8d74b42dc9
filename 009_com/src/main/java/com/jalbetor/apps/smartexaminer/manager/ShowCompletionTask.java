/*
 * Tells the user the mapping finished, then notifies the main frame's change listeners for the
 * exam and examinee tables. MapPapersTask queues it right after closing the dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ShowCompletionTask
implements Runnable {
    private MapPapersTask task;

    ShowCompletionTask(MapPapersTask mapPapersTask) {
        this.task = mapPapersTask;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process Completed Successfully", "Done", JOptionPane.INFORMATION_MESSAGE);
        AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
        AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
    }
}
