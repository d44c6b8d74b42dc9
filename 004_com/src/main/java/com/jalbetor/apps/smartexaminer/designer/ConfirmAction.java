/*
 * Holds one ExamDialog and hands it to the static ExamDialog.confirmSelection on each action; the
 * event itself is not used.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The selection dialog's button that calls ExamDialog.confirmSelection.
 */
final class ConfirmAction implements ActionListener {
	private ExamDialog dialog;

	ConfirmAction(ExamDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ExamDialog.confirmSelection(dialog);
	}
}
