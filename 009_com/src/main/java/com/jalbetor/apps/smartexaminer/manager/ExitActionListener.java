/*
 * On any action, closes the shared splash window and then ends the JVM with status 0.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {
	private Starter owner;

	 ExitActionListener(Starter owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// This must come before System.exit, which never returns.
		AppUtil.splash.dispose();
		System.exit(0);
	}
}
