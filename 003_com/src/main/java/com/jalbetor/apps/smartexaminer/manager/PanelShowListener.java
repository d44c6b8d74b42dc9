package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PanelShowListener extends ComponentAdapter {

	private AppIcons panel;
	
	PanelShowListener(AppIcons panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public final void componentShown(ComponentEvent e) {
		// Performs a refresh that onProgress deferred while the panel was hidden. The flag is
		// then cleared, so each deferral causes one refresh.
		if (this.panel.pendingRefresh) {
			this.panel.refreshButton.doClick();
			this.panel.pendingRefresh = false;
		}
	}
	
}
