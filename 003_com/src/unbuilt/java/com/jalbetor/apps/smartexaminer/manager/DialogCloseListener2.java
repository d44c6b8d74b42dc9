/*
 * Action listener that disposes the form dialog it was given when fired; the exam panel uses it as
 * the Cancel handler of its calculator options dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener {
	private final FormDialog dialog;

	DialogCloseListener2(final ExamManagerPanel2 owner, final FormDialog target) {
		dialog = target;
	}

	@Override
	final public void actionPerformed(final ActionEvent event) {
		dialog.dispose();
	}
}
