/*
 * On any action, disposes the main frame held in AppUtil.mainFrame and then ends the JVM with
 * status 0.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {
	
	ExitListener(Starter main) {}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		AppUtil.mainFrame.dispose();
		System.exit(0);
	}
}
