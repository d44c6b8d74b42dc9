/*
 * Asks for confirmation, then removes each selected item from the tree panel as a DesignPaper, so
 * every item must be one or the cast throws; the project is marked edited only when at least one
 * item was given.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class PaperDeleteHandler2 implements SelectionListener {
	private DesignIcons treePanel;

	PaperDeleteHandler2(DesignIcons treePanel) {
		this.treePanel = treePanel;
	}

	@Override
	public final void updateSelection(final ExamItem[] items) {
		// Any answer but Yes aborts before anything is removed; three items read as "3 Papers".
		if (JOptionPane.showConfirmDialog(
				AppState.frame,
				"Do you really want to delete the selected "
						+ (items.length == 1 ? " Paper" : items.length
								+ " Papers") + "?",
				"Confirm Delete " + (items.length == 1 ? "Paper" : "Papers"),
				JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		for (ExamItem item : items) {
			treePanel.removePaper((DesignPaper) item);
		}

		if (items.length > 0) {
			ProjectController.markProjectEdited();
		}
	}
}
