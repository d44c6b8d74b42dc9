package com.jalbetor.apps.smartexaminer.manager;

/**
 * The screen that shows an exam's examinees: ExamineeTableModel reports the loading progress and
 * which of the screen's buttons apply to the loaded rows.
 */
public interface LoadingIndicator {
	void disableToggleButtons();

	void enableToggleButtons();

	void setExamineeCount(int count);

	void disableSeeResultButton();

	void disableDisconnectButton();

	void disableMonitorButton();
}
