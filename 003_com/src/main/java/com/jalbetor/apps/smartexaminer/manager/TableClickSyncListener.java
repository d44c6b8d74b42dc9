/*
 * After each mouse click on the picker table, counts the checked rows in the model's column 0. It
 * enables the select button only when at least one row is checked.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class TableClickSyncListener extends MouseAdapter {

	private ExamineePicker picker;
	
	TableClickSyncListener(ExamineePicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void mouseClicked(MouseEvent me){
		int selectedCount = 0;
		Boolean currentValue;
		currentValue = false;
		// Counts over the model rather than the view, so rows hidden by the search filter still
		// count.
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
		//Update Selected Count
		SwingUtilities.invokeLater(new SelectionCountUpdater(picker));
	}

}
