package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window closes the user table model of the ExamUsersPanel passed in.
 */
final class DialogWindowCloser extends WindowAdapter {

	private final ExamUsersPanel dialog;
	
	DialogWindowCloser(ExamUsersPanel parent) {
		dialog = parent;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) {
		dialog.tableModel.close();
	}

}
