package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a property-table value by choosing from a combo box; the chosen item is the new value.
 */
public final class ComboCellEditor extends DefaultCellEditor {

	public ComboCellEditor(JComboBox comboBox, Object selected) {
		super(comboBox);
		comboBox.setSelectedItem(selected);
	}

	public ComboCellEditor(JComboBox comboBox) {
		super(comboBox);
	}
}
