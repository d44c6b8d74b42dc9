package com.jalbetor.apps.smartexaminer.manager;

import java.util.concurrent.Executors;

final class StarterInitTask implements Runnable {

	/**
	 * Performs all initialization tasks
	 */
	@Override
	public final void run() {
		Starter tmpStarter = new Starter();
		Starter.showMainFrame();
		tmpStarter.setupLookAndFeel();
		tmpStarter.loadLocalDatabasePath();
		tmpStarter.loadWorkspace();
		Starter.loadImageDirectory();
		Starter.loadStylesheet();
		AppUtil.executor = Executors
				.newFixedThreadPool(8);
		// checkDatabase deploys or migrates the database, which ends in the login dialog;
		// a successful login starts the background service and the main window.
		tmpStarter.checkServerConnection();
		tmpStarter.checkDatabase();
	}

}
