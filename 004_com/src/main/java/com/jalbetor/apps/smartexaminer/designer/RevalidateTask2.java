/*
 * Deferred task, queued from getPreferredSize, that revalidates a CollapsiblePanel and also its
 * parent container when it has one.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateTask2 implements Runnable {

	private CollapsiblePanel owner;

	@Override
	public final void run() {
		owner.revalidate();
		if (owner.getParent() != null) {
			owner.getParent().revalidate();
		}
	}

	RevalidateTask2(CollapsiblePanel owner) {
		this.owner = owner;
	}
}
