/*
 * Runnable wrapper that disposes the given dialog each time it is run.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;

final class DialogDisposer implements Runnable {

	private JDialog dialog;

	DialogDisposer(JDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.dispose();
	}

}
