package com.jalbetor.apps.smartexaminer.manager;

import it.sauronsoftware.junique.MessageHandler;

import javax.swing.SwingUtilities;

final class ReshowMessageHandler implements MessageHandler {
	@Override
	public final String handle(String message) {
		if (!message.equalsIgnoreCase("reshow")) {
			return null;
		}
		// JUnique calls this on its own thread, so the window is touched on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppUtil.mainFrame.toFront();
				AppUtil.mainFrame.setVisible(true);
				SwingUtilities.invokeLater(new RestoreWindowTask(AppUtil.mainFrame));
				AppUtil.mainFrame.requestFocus();
				AppUtil.mainFrame.requestFocusInWindow();
			}
		});
		return null;
	}
}
