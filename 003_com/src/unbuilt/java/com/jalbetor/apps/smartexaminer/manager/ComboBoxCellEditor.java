/*
 * Edits table cells with a supplied JComboBox, preselecting the item that matches the cell value
 * and returning the selected item as the new value.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public final class ComboBoxCellEditor extends DefaultCellEditor {
	
	 private JComboBox comboBox;
	
	 public ComboBoxCellEditor(final JComboBox comboBox) {
	  super(comboBox);
	  this.comboBox = comboBox;
	 }
	 
	 @Override
	 public final Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, int row, int column) {
		 int x = 0;
		 while (x < this.comboBox.getItemCount()) {
			 // Matching uses ==, so only the very same object is selected; if nothing matches, the
			 // combo box keeps its previous selection.
			 if (value == this.comboBox.getItemAt(x)) {
				 this.comboBox.setSelectedIndex(x);
				 break;
			 }
			 ++x;
		 }
		 return this.comboBox;
	 }
	 
	 @Override
	 public final Object getCellEditorValue() {
		 return this.comboBox.getSelectedItem();
	 }
}
