/*
 * When run, shows the stored exception's message in a message dialog that has no parent component.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ErrorDialogRunnable implements Runnable {
	
	private final Exception error;
	
	ErrorDialogRunnable(Exception error) {
		this.error = error;
	}
	
	@Override
	public final void run() {
		JOptionPane.showMessageDialog(null, "An Error was discovered:\n"+this.error.getMessage());

	}
}
