package com.jalbetor.apps.smartexaminer.manager;

/**
 * Reloads the examinee and exam tables in the main window. The worker argument is not kept.
 */
final class TableRefreshTask implements Runnable {

    TableRefreshTask(ImportWorker importWorker) {        
    }

    @Override
    public final void run() {
        AppContext.mainFrame.refresh(TableKind.TABLE, TableName.EXAMINEE);
        AppContext.mainFrame.refresh(TableKind.TABLE, TableName.EXAM);
    }

}
