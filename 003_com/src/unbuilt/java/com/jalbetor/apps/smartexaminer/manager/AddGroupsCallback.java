/*
 * Callback handed to the add-groups dialog; when it runs, the owner re-reads its group from the
 * database and redraws.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class AddGroupsCallback implements Callback {

	private GroupManagerPanel owner;
	
	AddGroupsCallback(GroupManagerPanel owner) {
		this.owner = owner;		
	}
	
	@Override
	public final void execute() {
		owner.reloadGroup(); 
	}
	
}
