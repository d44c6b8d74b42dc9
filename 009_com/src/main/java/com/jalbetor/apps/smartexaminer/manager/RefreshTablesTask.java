/*
 * Runnable that notifies the main frame's change listeners that the examinee table and then the
 * exam table changed.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class RefreshTablesTask  implements Runnable {
	
	private ResultImportWorker importTask;
		
	RefreshTablesTask( ResultImportWorker importTask ) {
		this.importTask = importTask;
	}
	
	@Override
	public final void run() {
		AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
		AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
	}
	
}
