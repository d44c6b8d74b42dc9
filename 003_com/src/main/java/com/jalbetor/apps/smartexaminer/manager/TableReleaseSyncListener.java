/*
 * After each mouse release on the picker table, recounts the checked rows in the model's column 0.
 * The select button is enabled only if at least one is checked.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class TableReleaseSyncListener extends MouseAdapter {

	private ExamineePicker picker;
	
	TableReleaseSyncListener(ExamineePicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void mouseReleased(MouseEvent me){
		int selectedCount = 0;
		Boolean currentValue;
		currentValue = false;
		// Walks every model row, including filtered-out ones; for example, two checked rows with
		// one hidden still give a count of 2 and an enabled button.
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
