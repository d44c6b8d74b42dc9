package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts validation on the settings panel for any action event.
 */
final class TaskTriggerListener implements ActionListener {

	private SettingsTabsPanel action;

	TaskTriggerListener(SettingsTabsPanel action) {
		this.action = action;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		action.startValidation();
	}

}
