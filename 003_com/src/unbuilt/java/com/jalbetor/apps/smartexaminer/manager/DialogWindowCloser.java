package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window calls release() on the UserAssignmentPanel passed in.
 */
final class DialogWindowCloser extends WindowAdapter {

	private final UserAssignmentPanel dialog;
	
	DialogWindowCloser(UserAssignmentPanel parent) {
		dialog = parent;
	}
	
	@Override
	public final void windowClosing(WindowEvent arg0) {
		dialog.release();
	}

}
