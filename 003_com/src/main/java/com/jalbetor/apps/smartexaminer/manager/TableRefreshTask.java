/*
 * Runnable that notifies the main frame's change listeners that the examinee table and then the
 * exam table have changed.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class TableRefreshTask implements Runnable {

    TableRefreshTask(ResultImportWorker importWorker) {        
    }

    @Override
    public final void run() {
        AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
        AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
    }

}
