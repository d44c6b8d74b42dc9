package com.jalbetor.apps.smartexaminer.designer.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Enables the start date, time and zone boxes while strict start timing is checked. */
final class StrictStartListener implements ActionListener {
	private final DateTimeFormPanel panel;

	StrictStartListener(DateTimeFormPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean enabled = panel.strictStartCheck.isSelected();
		panel.yearBox.setEnabled(enabled);
		panel.monthBox.setEnabled(enabled);
		panel.dayBox.setEnabled(enabled);
		panel.hourBox.setEnabled(enabled);
		panel.minuteBox.setEnabled(enabled);
		panel.timeZoneBox.setEnabled(enabled);
	}
}
