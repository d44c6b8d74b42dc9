/*
 * Runnable that calls refreshRecentProjects on the given menu; saveRecentProject queues it with
 * invokeLater.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RefreshRecentProjectsTask implements Runnable {

	private MainMenu menu;

	RefreshRecentProjectsTask(MainMenu mainMenu) {
		menu = mainMenu;
	}

	@Override
	public final void run() {
		menu.refreshRecentProjects();
	}

}
