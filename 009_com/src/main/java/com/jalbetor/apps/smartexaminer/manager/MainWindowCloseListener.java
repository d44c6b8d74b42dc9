/*
 * Window listener that calls ExamAndExamineeActions.quitApplication when the user asks to close
 * the main window.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseListener extends WindowAdapter {
	private MainFrame frame;
	
	MainWindowCloseListener(MainFrame frame)
	{
		this.frame = frame;
	}
	
	public final void windowClosing(WindowEvent e) {
		ExamAndExamineeActions.quitApplication();
	}
}
