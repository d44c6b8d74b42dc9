package com.jalbetor.apps.smartexaminer.manager;

import it.sauronsoftware.junique.MessageHandler;

import javax.swing.SwingUtilities;

final class ReshowMessageHandler implements MessageHandler {
	@Override
	public final String handle(String message) {
		if (!message.equalsIgnoreCase("reshow")) {
			return null;
		}
		AppUtil.mainFrame.toFront();
		AppUtil.mainFrame.setVisible(true);
		SwingUtilities.invokeLater(new RestoreWindowTask(AppUtil.mainFrame));
		AppUtil.mainFrame.requestFocus();
		AppUtil.mainFrame.requestFocusInWindow();
		return null;
	}
}
