package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * A table cell editor that uses a tri-state check box.
 */

public final class StatusCheckBoxEditor extends DefaultCellEditor {

	private TriStateCheckBox checkBox;
	
	/**
	 * A tri-state check box editor (checked/half-checked/unchecked).
	 * @param box The tri-state check box editor object.
	 */

	public StatusCheckBoxEditor(TriStateCheckBox box) {

		super(box);
		checkBox = box;
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		
		// value must not be null. Its toString is matched exactly against "full" and "half", and
		// any other text leaves the box unchecked.
		String val = value.toString();
		
		if (val.equals("full")) {
			
			checkBox.setSelected(true);
		} 
		else if (val.equals("half")) {
			
			checkBox.markHalfSelected(true);
		}
		else {
			
			checkBox.setSelected(false);
		}
		
		return checkBox;
	}
	
	@Override
	public final Object getCellEditorValue() {

		// The edited value goes back to the model as a Boolean, not as the "full"/"half" string
		// that was read in.
		boolean result = checkBox.isSelected();
		return (result);
	}
}
