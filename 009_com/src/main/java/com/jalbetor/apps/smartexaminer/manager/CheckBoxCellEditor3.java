package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * This class edits a cell object as a checkbox on a JTable.
 */

public final class CheckBoxCellEditor3 extends DefaultCellEditor {
	/**
	 * The JCheckBox that edits the cell.
	 */
	private JCheckBox checkBox;

	/**
	 * Initializes the CellEditor with a given JCheckBox.
	 */
	public CheckBoxCellEditor3(JCheckBox checkBox) {
		// One check box is shared by every edited cell and is centred.
		super(checkBox); this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment(JCheckBox.CENTER);
	}

	/**
	 * @See javax.swing.DefaultCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 */
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
		int column
	) {
		// The value must be a non-null Boolean, or unboxing throws.
		checkBox.setSelected((Boolean) value);
		return checkBox;
	}

	/**
	 * @See javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public final Object getCellEditorValue() {
		// The current state, autoboxed to a Boolean.
		return checkBox.isSelected();
	}
}
