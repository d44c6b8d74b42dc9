package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

/**
 * This class implements the <code>Runnable</code> interface to show a
 * message box with the message of an error.
 *
 */
final class ErrorDialogTask2 implements Runnable {
	/**
	 * The captured throwable.
	 */
	private Exception error;

	/**
	 * Initializes this ErrorDialogTask with the given Exception.
	 */
	ErrorDialogTask2(Exception e) {
		error = e;
	}

	@Override
	public final void run() {
		// With a null parent the dialog is not tied to any window. A null message appears as
		// "null".
		JOptionPane.showMessageDialog(
			null, new StringBuilder("An Error was discovered:\n").append(error.getMessage()).toString()
		);
	}
}
