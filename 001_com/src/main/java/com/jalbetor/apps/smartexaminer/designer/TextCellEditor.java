package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a property-table value in a text field, or shows a TextChooserPanel whose button opens
 * its own chooser. The value is the text of the field or of the panel's label.
 */
public final class TextCellEditor extends AbstractCellEditor implements TableCellEditor {
	private final JComponent component;

	public TextCellEditor(JComponent component) {
		this.component = component;
		if (component instanceof JTextField) {
			((JTextField) component).addActionListener(e -> stopCellEditing());
		}
	}

	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		if (component instanceof JTextField) {
			((JTextField) component).setText(value == null ? "" : value.toString());
		}
		return component;
	}

	@Override
	public final Object getCellEditorValue() {
		if (component instanceof JTextField) {
			return ((JTextField) component).getText();
		}
		return component.toString();
	}
}
