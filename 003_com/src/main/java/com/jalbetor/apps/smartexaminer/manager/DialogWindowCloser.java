package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window closes the user table model of the ExamUsersPanel passed in.
 */
final class DialogWindowCloser extends WindowAdapter {

	private final ExamUsersPanel usersPanel;
	
	DialogWindowCloser(ExamUsersPanel parent) {
		usersPanel = parent;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) {
		usersPanel.tableModel.close();
	}

}
