/*
 * Shows the given exception's message after a fixed lead-in line, in an error dialog owned by the
 * given window; the task passed to the constructor is not kept.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.JOptionPane;

final class ReportErrorNotifier implements Runnable {
	
	private final Window ownerWindow;
	private final Exception error;
	
	ReportErrorNotifier(ReportGenerationTask task, Window owner, Exception e) {
		ownerWindow = owner;
		error = e;
	}
	
	@Override
	public final void run() {
		JOptionPane.showMessageDialog(ownerWindow, 
				new StringBuilder().append("An Error was discovered while generating your Report:\n").append(error.getMessage()).toString(), 
				"Report Error",
				JOptionPane.ERROR_MESSAGE);
	}
	
}
