/*
 * When the owner panel is shown with a refresh pending, reloads active examinees ordered by id
 * into its model and calls the owner's cleanup with false.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ExamineeShownListener extends ComponentAdapter {
	
	private ExamineePanel owner;
	
	ExamineeShownListener(ExamineePanel manager) {
		owner = manager;
	}
	
	@Override
	public void componentShown(ComponentEvent ev) {
		if(owner.pendingRefresh) {
			owner.examineeModel.setQuery("SELECT * FROM examinees WHERE is_active = 1 ORDER BY id");
			owner.doCleanup(false);
		}
	}
}
