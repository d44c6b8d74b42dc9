/*
 * Runnable that brings the main frame to the front and maximizes it in both directions.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JFrame;

final class RestoreWindowTask implements Runnable
{
	private MainFrame frame;

	RestoreWindowTask(MainFrame frame)
	{
		this.frame = frame;
	}

	public final void run() {
		frame.toFront();
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
	}
}
