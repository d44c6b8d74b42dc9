/*
 * Runs a deferred refresh when the GroupPanel becomes visible: if a refresh is pending and the
 * panel is initialized, it clicks the refresh button and clears the flag, so the refresh runs
 * once.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PanelShownListener extends ComponentAdapter {

	private GroupPanel owner;
	
	PanelShownListener(GroupPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void componentShown(ComponentEvent event) {
		if (owner.pendingRefresh && owner.initialized) {
			owner.refreshButton.doClick();
			owner.pendingRefresh = false;
		}
	}
	
}
