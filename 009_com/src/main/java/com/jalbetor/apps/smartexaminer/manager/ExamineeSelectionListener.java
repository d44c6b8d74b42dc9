package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the selected examinee in the detail view.
 */
final class ExamineeSelectionListener implements ListSelectionListener{
	
	//parent
	private ExamineePanel panel;
	
	ExamineeSelectionListener(ExamineePanel parent){
		panel=parent;
	}
	@Override
	public final void valueChanged(ListSelectionEvent e){
		// Only the final event of a selection change is handled.
		if(e.getValueIsAdjusting()) return;//ignore intermediate events
		
		//check if there is something to act upon
		if(panel.examineeList.getSelectedValue()==null) return;
		
		//Send the details to the detail panel
		AppUtil.mainFrame.showExamineePanel((Examinee) panel.examineeList.getSelectedValue());
	}

}
