package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The label, field and spacer of one option or answer row in an editor's vertical list, shown and
 * hidden together as the count of rows in use changes.
 */
public final class OptionRow {
	private final JComponent[] rowComponents;

	public OptionRow(JLabel label, JComponent field, JComponent spacer) {
		rowComponents = new JComponent[] { label, field, spacer };
	}

	/**
	 * The label first, then the field and the spacer.
	 */
	public final JComponent[] getRowComponents() {
		return rowComponents;
	}

	public final void showRow() {
		for (JComponent c : rowComponents) c.setVisible(true);
	}

	public final void hideRow() {
		for (JComponent c : rowComponents) c.setVisible(false);
	}
}
