/*
 * Action listener that starts validation on the settings tabs panel whenever an action event
 * arrives.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaskTriggerListener implements ActionListener {

	private SettingsTabsPanel tabsPanel;

	TaskTriggerListener(SettingsTabsPanel tabsPanel) {
		this.tabsPanel = tabsPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		tabsPanel.startValidation();
	}

}
