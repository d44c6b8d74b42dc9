/*
 * Maps one examinee to an exam picked in a selection dialog as a single examinee task.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ExamineeMapListener implements SelectionCallback {

	private Examinee examinee;

	ExamineeMapListener(Examinee examinee) {
		this.examinee = examinee;
	}

	@Override
	public final void receive(long[] exams) {
		long[] examinees = new long[] {examinee.getExamineeId()};
		// Only the first selected exam is used, and any further ones are ignored.
		ExamAndExamineeActions.runExamineeTask(exams[0], examinees, "Map the Examinee - \"" + examinee.toString() + "\" to Exam Papers");
	}

}
