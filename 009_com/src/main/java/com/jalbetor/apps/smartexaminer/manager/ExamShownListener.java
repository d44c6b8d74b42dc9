/*
 * Reloads the exam table with baseQuery when the manager panel becomes visible and a refresh is
 * pending, then clears the flag so later showings skip the query.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ExamShownListener extends ComponentAdapter {
	private ExamManagerPanel2 panel;
	
	ExamShownListener(ExamManagerPanel2 panel) {
		super();
		
		this.panel = panel;
	}
	
	@Override
	public final void componentShown(ComponentEvent ce) {
		if(panel.pendingRefresh) {
			panel.model.loadQuery(ExamManagerPanel2.baseQuery);
			
			panel.pendingRefresh = false;
		}
	}
}
