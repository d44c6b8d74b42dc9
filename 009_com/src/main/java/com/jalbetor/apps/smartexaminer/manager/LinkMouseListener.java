package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Toggles the hover underline and, on click, runs the task or opens the link.
 */
final class LinkMouseListener extends MouseAdapter {
	/**
	 * The link that this listener listens to.
	 */
	private LinkLabel link;
	/**
	 * The task to be performed on click of this link.
	 */
	private Task task;

	/**
	 * Initializes a MouseListener using the given LinkLabel and Task.
	 */
	LinkMouseListener(LinkLabel link, Task task) {
		this.link = link;
		this.task = task;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		// The repaint makes paintComponent draw or clear the underline.
		this.link.hovered = true;
		this.link.repaint();
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		this.link.hovered = false;
		this.link.repaint();
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		try {
			// Without a task, action picks browser or mail client. A null action or URL throws,
			// and like any exception here, including from startTask, it is reported in a dialog.
			if (task == null) {
				switch (link.action.toLowerCase()) {
					case "browse":
						if (Desktop.isDesktopSupported()) {
							// When Desktop is unsupported, the address is shown in a dialog
							// instead.
							Desktop.getDesktop().browse(new URI(link.url)); break;
						} JOptionPane.showMessageDialog(
							AppUtil.mainFrame, 
							(new StringBuilder("<html>Please visit <b>")).append(link.url).append("</b> on your computer or mobile.")
								.toString());
					break;
					case "mail":
						if (Desktop.isDesktopSupported()) {
							Desktop.getDesktop().mail(new URI(link.url)); break;
						} JOptionPane.showMessageDialog(
							AppUtil.mainFrame, 
							(new StringBuilder("<html>You can send an email/message to <b>")).
								append(link.url).append("</b>.")
								.toString());
					// Any other action does nothing.
					return;
				}
			} else {
				task.startTask();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame,
				"The action could not be completed: " + ex,
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
