/*
 * Deferred task queued after nested question deletions; running it makes the right panel model
 * refresh the paper.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DeleteNestedRefresher implements Runnable {
	private DeleteNestedQuestionsListener listener;

	DeleteNestedRefresher(DeleteNestedQuestionsListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		AppState.frame.getRightPanelModel().refreshPaper();
	}
}
