/*
 * Base for settings sections that routes validate, apply and card-name calls to abstract
 * checkValid, save and getTitle, so a subclass supplies only those three.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class SettingsSection extends SettingsCategoryPanel {
	
	
	protected JDialog dialog;

	public SettingsSection(JDialog dialog) {
		super(dialog);
		this.dialog = dialog;
	}

	public final ImportResult validateSettings() {
		return checkValid();
	}

	public final void apply() {
		save();
	}

	public final String getCardName() {
		return getTitle();
	}

	public abstract ImportResult checkValid();

	public abstract void save();

	public abstract String getTitle();

	
}
