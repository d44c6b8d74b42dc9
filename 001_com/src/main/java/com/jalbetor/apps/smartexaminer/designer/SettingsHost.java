package com.jalbetor.apps.smartexaminer.designer;

/**
 * A question whose settings table has a value chosen in a dialog of its own, opened from a
 * TextChooserPanel.
 */
public interface SettingsHost {
	void editOptions(TextChooserPanel textPanel);
}
