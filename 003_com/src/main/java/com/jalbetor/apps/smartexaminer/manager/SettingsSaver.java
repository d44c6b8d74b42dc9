/*
 * Runs on the event thread to validate every settings section, stopping at the first failure with
 * an error message. Only when all sections pass does it apply each one, confirm the save and close
 * the dialog.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class SettingsSaver implements Runnable {

	private ValidationRunner runner;
	
	SettingsSaver(ValidationRunner runner) {
		this.runner = runner;
	}
	
	public final void run() {
		// Event Dispatching Thread here
		final SettingsCategoryPanel[] tabs = runner.settingsPanel != null ? runner.settingsPanel.tabs : runner.sectionsPanel.sections;
		final JDialog dialog = runner.settingsPanel != null ? runner.settingsPanel.dialog : runner.sectionsPanel.dialog;
		for (int i = 0; i < tabs.length; i++) {
			ImportResult result = tabs[i].validateSettings();
			if (!result.isSuccess()) {
				ExamAndExamineeActions.hideProgress();
				JOptionPane.showMessageDialog(dialog, result.getMessage(),
						result.getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// Applying happens in a second pass, so no section is saved unless every section
		// validated.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].apply();
		}
		ExamAndExamineeActions.hideProgress();
		JOptionPane.showMessageDialog(dialog,
				"Your Settings have been saved!", "Saved",
				JOptionPane.INFORMATION_MESSAGE);
		dialog.dispose();
	}

}
