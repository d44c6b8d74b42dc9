/*
 * Runnable that scrolls the owner's details scroll pane back to the top; showGroup posts it with
 * invokeLater so it runs after the current event finishes.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ScrollToTopTask3 implements Runnable {

	private GroupManagerPanel owner;
	
	ScrollToTopTask3(GroupManagerPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.detailsScrollPane.getVerticalScrollBar().setValue(0);
	}
	
}
