/*
 * Maps the examinees picked in a selection dialog to the exam held by the record. The task label
 * is singular or plural according to how many were picked.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ExamineeMapper implements SelectionCallback {

	private ExamRecord panel;

	ExamineeMapper(ExamRecord panel) {
		this.panel = panel;
	}

	@Override
	public final void receive(long[] examinees) {
		ExamAndExamineeActions.runExamineeTask(panel.getExamId(), examinees, "Map Selected Examinee" + (examinees.length > 1 ? "s" : "") + " to Exam Papers");
	}

}
