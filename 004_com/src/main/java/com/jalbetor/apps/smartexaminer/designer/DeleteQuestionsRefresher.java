/*
 * Deferred task queued by the question-deletion listener; running it makes the right panel model
 * refresh the paper.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DeleteQuestionsRefresher implements Runnable {
	private DeleteQuestionsListener listener;

	DeleteQuestionsRefresher(DeleteQuestionsListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		AppState.frame.getRightPanelModel().refreshPaper();
	}

}
