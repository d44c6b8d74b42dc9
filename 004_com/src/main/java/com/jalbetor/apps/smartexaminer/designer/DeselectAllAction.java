package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The selection dialog's button that calls ExamDialog.deselectAll.
 */
final class DeselectAllAction implements ActionListener {
	private ExamDialog dialog;

	DeselectAllAction(ExamDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ExamDialog.deselectAll(dialog);
	}
}
