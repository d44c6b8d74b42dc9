/*
 * Callback whose execute reloads the shared GroupManagerPanel's current group; the GroupPanel
 * argument is not kept.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ExamineeRefreshCallback implements Callback {

	ExamineeRefreshCallback(GroupPanel owner) {
		
	}
	
	@Override
	public final void execute() {
		GroupManagerPanel.getInstance().reloadGroup(); 
	}
	
}
