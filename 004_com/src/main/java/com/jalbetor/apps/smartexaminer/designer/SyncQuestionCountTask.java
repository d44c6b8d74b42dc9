/*
 * Runnable that sets a paper's questionsToAnswer to its current question count;
 * DesignPaper.scheduleSettingsSync queues it on the Swing event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class SyncQuestionCountTask implements Runnable {
	private DesignPaper paper;
	
	SyncQuestionCountTask(DesignPaper paper) { this.paper = paper; }
	
	@Override
	public void run() {
		paper.settings.questionsToAnswer = paper.questions.size();
	}
}
