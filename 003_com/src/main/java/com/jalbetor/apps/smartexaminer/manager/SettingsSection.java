package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class SettingsSection extends JPanel implements ActionListener {
	
	
	protected JDialog dialog;

	public SettingsSection(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Called on every section before any save runs.
	 */
	public abstract ImportResult checkValid();

	public abstract void save();

	/**
	 * Used as the card name, so it must be unique per section.
	 */
	public abstract String getTitle();

	
}
