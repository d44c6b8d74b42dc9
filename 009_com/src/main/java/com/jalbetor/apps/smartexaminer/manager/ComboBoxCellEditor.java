package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * This class edits a cell object as a combo on a JTable.
 */

public final class ComboBoxCellEditor extends DefaultCellEditor {
	/**
	 * The JComboBox that edits the cell.
	 */
	private JComboBox comboBox;

	/**
	 * Initializes the CellEditor with a JComboBox.
	 */
	public ComboBoxCellEditor(JComboBox comboBox) {
		super(comboBox); this.comboBox = comboBox;
	}

	/**
	 * @See javax.swing.DefaultCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	 */
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
		int column
	) {
		for (int counter = 0; counter < comboBox.getItemCount(); counter++) {
			// The match is by reference, not equals. An equal but distinct value leaves the
			// previous selection in place.
			if (value == comboBox.getItemAt(counter)) {
				comboBox.setSelectedIndex(counter); 
				break;
			}
		} return comboBox;
	}

	/**
	 * @See javax.swing.DefaultCellEditor#getCellEditorValue()
	 */
	@Override
	public final Object getCellEditorValue() {
		// The selected item object itself, or null when nothing is selected.
		return comboBox.getSelectedItem();
	}
}
