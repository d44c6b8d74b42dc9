package com.jalbetor.apps.smartexaminer.manager;

/**
 * Reloads the examinee and exam tables in the main window. The worker argument is not kept.
 */
final class TableRefreshTask implements Runnable {

    TableRefreshTask(ImportWorker importWorker) {        
    }

    @Override
    public final void run() {
        AppUtil.mainFrame.refresh(TableEvent.TABLE, TableType.EXAMINEE);
        AppUtil.mainFrame.refresh(TableEvent.TABLE, TableType.EXAM);
    }

}
