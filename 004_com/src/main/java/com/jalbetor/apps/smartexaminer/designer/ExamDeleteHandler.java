package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class ExamDeleteHandler implements SelectionListener {

	ExamDeleteHandler(DesignIcons explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void updateSelection(ExamItem[] selected) {
		int answer = JOptionPane.showConfirmDialog(AppState.frame,
				"Do you really want to delete the selected " + (selected.length == 1 ? " Exam" : selected.length + " Exams") + "?",
				"Confirm Delete " + (selected.length == 1 ? "Exam" : "Exams"), JOptionPane.YES_NO_CANCEL_OPTION);

		// Only YES deletes anything; NO, CANCEL and closing the dialog leave everything untouched.
		if (answer != JOptionPane.YES_OPTION)
			return;

		for (ExamItem item : selected) {
			explorer.removeExam((Exam) item);
		}

		// An empty selection does not mark the file as modified.
		if (selected.length > 0) {
			ProjectController.markProjectEdited();
		}

		// Once the last exam is gone, the panels are emptied so they no longer show a deleted
		// exam.
		if (AppState.frame.getProject().getExams().size() == 0) {
			AppState.frame.clearPanels();
		}
	}

	private DesignIcons explorer;

}
