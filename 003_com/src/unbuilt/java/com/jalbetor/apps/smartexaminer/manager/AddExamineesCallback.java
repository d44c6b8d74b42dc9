/*
 * Callback handed to the add-examinees dialog; when it runs, the owner re-reads its group from the
 * database and redraws.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class AddExamineesCallback implements Callback {

	private GroupManagerPanel owner;
	
	AddExamineesCallback(GroupManagerPanel owner) {
		this.owner = owner;		
	}
	
	@Override
	public final void execute() {
		owner.reloadGroup(); 
	}
	
}
