/*
 * When the panel becomes shown and its pending-refresh flag is set, reloads the panel's model with
 * the base query and clears the flag, so a reload requested while the panel was hidden runs on its
 * next display.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ExamPanelShownListener extends ComponentAdapter {
	private ExamManagerPanel2 panel;
	
	ExamPanelShownListener(final ExamManagerPanel2 target) {
		panel = target;
	}
	
	@Override
	public final void componentShown(final ComponentEvent event) {
		if (panel.pendingRefresh) {
			panel.model.loadQuery(ExamManagerPanel2.baseQuery);
			panel.pendingRefresh = false;
		}
	}
}
