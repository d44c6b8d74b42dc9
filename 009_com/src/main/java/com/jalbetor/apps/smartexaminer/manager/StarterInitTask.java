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
		tmpStarter.setDefaultWorkspace();
		tmpStarter.dropDatabase();
		Starter.loadImageDirectory();
		Starter.loadStylesheet();
		AppUtil.executor = Executors
				.newFixedThreadPool(8);
		tmpStarter.migrateDatabase();
		tmpStarter.startBackground();
		tmpStarter.finishStartup();
	}

}
