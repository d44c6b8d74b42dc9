/*
 * Runnable that disposes the given dialog when run, so disposal can be posted as a task.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;

final class DisposeDialogTask implements Runnable
{
	private MainFrame owner;
	private JDialog dialog;
	
	DisposeDialogTask(MainFrame owner, JDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}
	
	public final void run() {
		dialog.dispose();
	}
}
