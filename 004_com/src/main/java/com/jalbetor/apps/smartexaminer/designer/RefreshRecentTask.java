/*
 * Runnable that reloads the recent-projects menu; saveRecentProject queues it with invokeLater so
 * the rebuild runs on the event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RefreshRecentTask implements Runnable {
	private DocumentController menu;

	RefreshRecentTask(DocumentController menu) {
		this.menu = menu;
	}
	@Override
	public final void run() {
		menu.loadRecentProjects();
	}
}
