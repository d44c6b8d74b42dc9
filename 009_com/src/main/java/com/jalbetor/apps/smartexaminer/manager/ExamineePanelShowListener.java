package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

//runs a refresh that was requested while the panel was hidden

final class ExamineePanelShowListener extends ComponentAdapter{
	
	private ExamineePanel panel;
	
	ExamineePanelShowListener(ExamineePanel parent){
		panel=parent;
	}
	@Override
	public final void componentShown(final ComponentEvent e){
		// If the list is not yet initialized, the flag stays set so the refresh can run on a later
		// show.
		if(panel.pendingRefresh){
			//see if it was initialized
			if(panel.initialized){
				//refresh
				panel.refreshButton.doClick();
				//unset flag
				panel.pendingRefresh=false;
			}
		}
		//end
	}
}
