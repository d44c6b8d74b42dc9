/*
 * Shows a login error box over the dialog, but only when the message is non-null and not blank.
 * For example, "  " shows nothing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class LoginErrorTask implements Runnable {

	private Starter owner;
	private String message;
	private PartitionDialog dialog;

	LoginErrorTask(Starter owner, String message, 
			PartitionDialog dialog) {
		this.owner = owner;
		this.message = message;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (message != null && message.trim().length() > 0) {
			JOptionPane.showMessageDialog(dialog, message, "Login Error", 
					JOptionPane.ERROR_MESSAGE);
		}
	}

}
