/*
 * Background task that waits about half a second and then posts a SettingsSaver to the event
 * thread. Exactly one of its two panel fields is set, depending on which constructor was used.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ValidationRunner implements Runnable {

	final SettingsTabsPanel settingsPanel;
	
	final SettingsPanel sectionsPanel;

	ValidationRunner(SettingsTabsPanel settingsPanel) {
		this.settingsPanel = settingsPanel;
		this.sectionsPanel = null;
	}

	ValidationRunner(SettingsPanel sectionsPanel) {
		this.settingsPanel = null;
		this.sectionsPanel = sectionsPanel;
	}
	
	public final void run() {
		// Background thread here; short pause before validating on the EDT
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			// Ignore
		}

		SwingUtilities.invokeLater(new SettingsSaver(this));
	}


}
