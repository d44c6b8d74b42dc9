package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class SettingsSaver implements Runnable {

	private ValidationRunner runner;
	
	SettingsSaver(ValidationRunner runner) {
		this.runner = runner;
	}
	
	public final void run() {
		// Event Dispatching Thread here
		for (int i = 0; i < runner.settingsPanel.tabs.length; i++) {
			ImportResult result = runner.settingsPanel.tabs[i].validateSettings();
			if (!result.isSuccess()) {
				ExamAndExamineeActions.hideProgress();
				JOptionPane.showMessageDialog(runner.settingsPanel.dialog, result.getMessage(),
						result.getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		for (int i = 0; i < runner.settingsPanel.tabs.length; i++) {
			runner.settingsPanel.tabs[i].apply();
		}
		ExamAndExamineeActions.hideProgress();
		JOptionPane.showMessageDialog(runner.settingsPanel.dialog,
				"Your Settings have been saved!", "Saved",
				JOptionPane.INFORMATION_MESSAGE);
		// Closed only after all sections saved.
		runner.settingsPanel.dialog.dispose();
	}

}
