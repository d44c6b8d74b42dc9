/*
 * Restores the builder dialog to 700 by 500 on the Swing thread, then forces a relayout and
 * repaint.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DialogResizeNormal implements Runnable {

	private DialogResizer owner;

	DialogResizeNormal(DialogResizer dialogResizer) {
		this.owner = dialogResizer;
	}

	@Override
	public final void run() {
		owner.dialog.setSize(700, 500);
		owner.dialog.revalidate();
		owner.dialog.repaint();
	}
}
