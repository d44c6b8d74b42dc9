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
		if (panel.refreshPending) {
			panel.examTableModel.setQuery(ExamManagerPanel2.baseQuery);
			panel.refreshPending = false;
		}
	}
}
