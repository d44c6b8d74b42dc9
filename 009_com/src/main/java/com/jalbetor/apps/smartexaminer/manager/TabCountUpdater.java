/*
 * Task that relabels the dialog's create button: "Create Group" for one tab, otherwise "Create All
 * Groups".
 */
package com.jalbetor.apps.smartexaminer.manager;

final class TabCountUpdater implements Task{
	private GroupDialog owner;
	TabCountUpdater(GroupDialog owner){
		this.owner = owner;
	}
	
	@Override
	public final void startTask() {
		owner.createButton.setText(owner.tabbedPane.getTabCount() == 1 ? "Create Group" : "Create All Groups");
	}
}
