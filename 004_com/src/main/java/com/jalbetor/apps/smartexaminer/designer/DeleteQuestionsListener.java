/*
 * Deletes a selection of questions once the user confirms it: only the YES answer removes each
 * item through the owning icons component, then the project is marked edited, the paper's settings
 * sync is scheduled and a later paper refresh is queued.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class DeleteQuestionsListener implements SelectionListener {
	private DesignIcons owner;
	private DesignPaper paper;
	
	DeleteQuestionsListener(DesignIcons owner, DesignPaper paper) {
		this.owner = owner;
		this.paper = paper;
	}

	@Override
	public final void updateSelection(ExamItem[] items) {
		int proceed = JOptionPane.showConfirmDialog(
			AppState.frame, 
			"Do you really want to delete the selected " + (items.length == 1 ? " Question" : items.length + " Questions") + "?",
			"Confirm Delete " + (items.length == 1 ? "Question" : "Questions"),
			JOptionPane.YES_NO_CANCEL_OPTION
		);

		if (proceed == JOptionPane.YES_OPTION) {
			for (int i = 0; i < items.length; i++) {
				ExamItem item = items[i];
				owner.removeQuestion((DesignNode) item);
			}
			// An empty array still shows the prompt, but nothing is marked or refreshed.
			if (items.length > 0) {
				ProjectController.markProjectEdited();
				paper.scheduleSettingsSync();
				SwingUtilities.invokeLater(new DeleteQuestionsRefresher(this));
			}
		}
	}
}
