/*
 * Runs as a queued task that tells the paper panel reached through AppState.frame to refresh.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class TreeRefreshTask2 implements Runnable {

	TreeRefreshTask2(DesignIcons explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void run() {
		AppState.frame.getRightPanelModel().refreshPaper();
	}

	private DesignIcons explorer;

}
