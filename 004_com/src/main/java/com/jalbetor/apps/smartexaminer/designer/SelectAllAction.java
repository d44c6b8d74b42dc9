/*
 * Forwards a button press to the static ExamDialog.selectAll, passing the dialog given at
 * construction. The event itself is ignored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The selection dialog's button that calls ExamDialog.selectAll.
 */
final class SelectAllAction implements ActionListener {
	private ExamDialog dialog;

	SelectAllAction(ExamDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ExamDialog.selectAll(dialog);
	}
}
