/*
 * Forwards the group list's selection to App.mainFrame.display once the selection has stopped
 * adjusting, and ignores a cleared selection, whose selected value is null.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class GroupSelectionListener implements ListSelectionListener {

	private GroupPanel owner;
	
	GroupSelectionListener(GroupPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void valueChanged(ListSelectionEvent event) {
		if (!event.getValueIsAdjusting()) { 
			if (owner.groupList.getSelectedValue() != null) {
				// pass the selected group on to the main frame
				App.mainFrame.display((ExamineeGroup) owner.groupList.getSelectedValue());
			}
		}
	}
	
}
