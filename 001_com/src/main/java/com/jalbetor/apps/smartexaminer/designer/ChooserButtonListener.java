package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the owner's chooser for the panel whose button was pressed. */
final class ChooserButtonListener implements ActionListener {
	private final TextChooserPanel panel;
	private final SettingsHost owner;

	ChooserButtonListener(TextChooserPanel panel, SettingsHost owner) {
		this.panel = panel;
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.editOptions(panel);
	}
}
