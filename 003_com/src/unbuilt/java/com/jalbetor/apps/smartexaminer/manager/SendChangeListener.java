/*
 * Send button handler for the calculator options dialog: it closes the dialog, then hands the exam
 * and its list of per-paper edition choosers to the client connection manager, which sends the
 * chosen calculator settings.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class SendChangeListener implements ActionListener {
	private final FormDialog dialog;
	private final ExamRecord exam;
	private final ArrayList papers;

	SendChangeListener(final ExamManagerPanel2 owner, final FormDialog target, final ExamRecord examRow,
			final ArrayList values) {
		dialog = target;
		exam = examRow;
		papers = values;
	}

	@Override
	final public void actionPerformed(final ActionEvent event) {
		dialog.dispose();
		ClientConnectionManager.getInstance().sendCalculatorPapers(exam, papers);
	}
}
