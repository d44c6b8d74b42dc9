package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

/**
 * Confirms success, then refreshes the main window's exam and examinee tables so the new mappings
 * show.
 */
final class ShowCompletionTask
implements Runnable {
    private MapPapersTask task;

    ShowCompletionTask(MapPapersTask mapPapersTask) {
        this.task = mapPapersTask;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(AppUtil.mainWindow, "Process Completed Successfully", "Done", 1);
        AppUtil.mainWindow.refresh(DisplayMode.TABLE, ScopeLevel.EXAM);
        AppUtil.mainWindow.refresh(DisplayMode.TABLE, ScopeLevel.EXAMINEE);
    }
}
