/*
 * Edits Boolean table cells with a centered JCheckBox: the cell value sets the box when editing
 * starts, and the box's state becomes the new cell value when editing stops.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public final class CheckBoxCellEditor2 extends DefaultCellEditor {

	private JCheckBox checkBox;

	public CheckBoxCellEditor2(final JCheckBox checkBox) {
		super(checkBox);
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The value must be a non-null Boolean, or the cast or unboxing throws.
		this.checkBox.setSelected(((Boolean)value).booleanValue());
		return this.checkBox;
	}
	
	@Override
	public final Object getCellEditorValue() {
		return Boolean.valueOf(this.checkBox.isSelected());
	}
}
