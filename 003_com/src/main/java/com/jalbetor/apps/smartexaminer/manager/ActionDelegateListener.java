package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateListener implements ActionListener {
	
	ActionDelegateListener(final Starter main) {}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Quitting is handed to ExamAndExamineeActions.quitApplication, whatever the event source.
		ExamAndExamineeActions.quitApplication();
	}
}
