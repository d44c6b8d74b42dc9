/*
 * Widens the builder dialog to 705 by 500, five pixels past normal, then revalidates and repaints
 * it.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DialogResizeWide implements Runnable {

	private DialogResizer owner;

	DialogResizeWide(DialogResizer dialogResizer) {
		this.owner = dialogResizer;
	}

	@Override
	public final void run() {
		owner.dialog.setSize(705, 500);
		owner.dialog.revalidate();
		owner.dialog.repaint();
	}
}
