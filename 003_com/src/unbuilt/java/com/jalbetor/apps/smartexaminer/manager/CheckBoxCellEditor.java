/*
 * Edits the picker's check column with the supplied check box. The box is set from the cell's
 * current value, and its state becomes the edited value, which JTable passes to the model's
 * setValueAt.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

final class CheckBoxCellEditor extends DefaultCellEditor {
	
	private JCheckBox checkBox;
	
	public CheckBoxCellEditor(ExamineePicker picker, JCheckBox checkBox) {
		super(checkBox);
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}
	 
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
		// Any value other than Boolean true, including false, leaves the box unchecked.
		if (value.equals(true))
			checkBox.setSelected(true);
		else
			checkBox.setSelected(false);
		return checkBox;
	}
	
	//Returns the check box state as the edited value
	@Override
	public final Object getCellEditorValue(){
		return checkBox.isSelected();
	}

}
