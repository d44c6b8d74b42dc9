/*
 * After a confirmation, deletes each selected item as an exam through the registry and marks the
 * project modified when the array is non-empty. Once the project has no exams left, it shows the
 * empty state.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class ExamDeleteHandler implements ItemsListener {
	private ActionRegistry treePanel;

	ExamDeleteHandler(ActionRegistry treePanel) {
		this.treePanel = treePanel;
	}

	@Override
	public final void onItemsSelected(final TreeItem[] items) {
		// Only Yes proceeds; No, Cancel or closing the dialog deletes nothing.
		if (JOptionPane.showConfirmDialog(
				AppState.parentWindow,
				"Do you really want to delete the selected "
						+ (items.length == 1 ? " Exam" : items.length
								+ " Exams") + "?",
				"Confirm Delete " + (items.length == 1 ? "Exam" : "Exams"),
				JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		for (TreeItem item : items) {
			treePanel.deleteExam((Exam) item);
		}

		if (items.length > 0) {
			AppState2.markProjectModified();
		}

		// Checked after every confirmed delete, including one of zero items.
		if (AppState.parentWindow.getProject().getExamList().size() == 0) {
			// check if all exams are deleted from the project...
			AppState.parentWindow.showEmptyState();
		}
	}
}
