/*
 * Asks the user to confirm deleting the selected papers, removes each one through the explorer and
 * marks the project edited. Unlike exam deletion, it leaves the frame's panels as they are.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class PaperDeleteHandler implements SelectionListener {

	PaperDeleteHandler(DesignIcons explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void updateSelection(ExamItem[] selected) {
		int answer = JOptionPane.showConfirmDialog(AppState.frame,
				"Do you really want to delete the selected " + (selected.length == 1 ? " Paper" : selected.length + " Papers") + "?",
				"Confirm Delete " + (selected.length == 1 ? "Paper" : "Papers"), JOptionPane.YES_NO_CANCEL_OPTION);

		// Only Yes proceeds; No, Cancel or closing the dialog deletes nothing.
		if (answer != JOptionPane.YES_OPTION)
			return;

		for (ExamItem item : selected) {
			explorer.removePaper((DesignPaper) item);
		}

		if (selected.length > 0) {
			ProjectController.markProjectEdited();
		}
	}

	private DesignIcons explorer;

}
