/*
 * Runnable that makes the main frame's right panel model redraw the paper.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class PaperRefreshTask implements Runnable {
	PaperRefreshTask(QuestionDownloadTask questionDownloadTask) {
	}

	@Override
	public final void run() {
		AppState.frame.getRightPanelModel().refreshPaper();
	}
}
