/*
 * Reloads the owner's group list when the panel becomes visible, but only if needsRefresh is set;
 * the flag is then cleared.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownRefreshListener extends ComponentAdapter {
	private GroupManagerPanel2 owner;

	ShownRefreshListener(GroupManagerPanel2 owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if (owner.needsRefresh) {
			owner.tableModel.loadQuery(GroupManagerPanel2.groupListQuery);
			owner.needsRefresh = false;
		}
	}
}
