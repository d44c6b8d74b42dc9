package com.jalbetor.apps.smartexaminer.manager;

/**
 * Notifies main frame listeners to refresh examinee-level tables, then exam-level tables.
 */
final class RefreshTablesTask  implements Runnable {
	
	private ResultImportWorker importTask;
		
	RefreshTablesTask( ResultImportWorker importTask ) {
		this.importTask = importTask;
	}
	
	@Override
	public final void run() {
		UiUtils.mainFrame.notifyChangeListeners(DisplayMode.TABLE, ScopeLevel.EXAMINEE);
		UiUtils.mainFrame.notifyChangeListeners(DisplayMode.TABLE, ScopeLevel.EXAM);
	}
	
}
