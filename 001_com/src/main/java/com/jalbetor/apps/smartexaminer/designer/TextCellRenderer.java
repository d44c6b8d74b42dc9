package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a property-table value as text. Built with an owner, it shows a TextChooserPanel: the
 * text beside a small button that opens the owner's chooser.
 */
public final class TextCellRenderer extends DefaultTableCellRenderer {
	private final TextChooserPanel chooser;

	public TextCellRenderer(SettingsHost owner, String text, String buttonText) {
		this.chooser = new TextChooserPanel(owner, text, buttonText);
	}

	public TextCellRenderer() {
		this.chooser = null;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (chooser != null) {
			return chooser;
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
