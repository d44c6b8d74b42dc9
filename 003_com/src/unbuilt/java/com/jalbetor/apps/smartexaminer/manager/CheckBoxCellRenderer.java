/*
 * Draws every cell of the picker's check column with one shared, unfocusable check box. Each paint
 * also recounts the checked rows to enable or disable the select button and queues a refresh of
 * the count label.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

final class CheckBoxCellRenderer extends DefaultTableCellRenderer {
	
	/**
	 * A single instance is reused for every cell, so its selected state must be set again on each
	 * call.
	 */
	private JCheckBox checkBox = new JCheckBox();
	private ExamineePicker picker;
	
	public CheckBoxCellRenderer(ExamineePicker picker) {
		super();
		this.picker = picker;
		checkBox.setFocusable(false);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value.equals(true))
			checkBox.setSelected(true);
		else
			checkBox.setSelected(false);
		
		int selectedCount = 0;
		Boolean currentValue = false;
		
		// The recount runs once per painted cell and scans all model rows each time.
		for(int x = 0; x < picker.tableModel.getRowCount(); x++){
			if((currentValue = (Boolean)(picker.tableModel.getValueAt(x, 0))).equals(true)){
				selectedCount++;						
			}
		}
		if(selectedCount > 0){
			picker.selectButton.setEnabled(true);
		} else if(selectedCount == 0){
			picker.selectButton.setEnabled(false);
		}
		// The label update is deferred with invokeLater, so it runs after the current paint rather
		// than during it.
		SwingUtilities.invokeLater(new SelectedCountUpdater(picker));
		return checkBox;
	}

}
