/*
 * Handles the About dialog's Like button. It opens a fixed social web page in the desktop browser.
 * When desktop browsing is unsupported or fails, it shows the address in a message dialog owned by
 * the cached About dialog instead.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

final class LikeButtonListener implements ActionListener {
	private AboutDialogTask aboutTask;

	LikeButtonListener(AboutDialogTask aboutTask) {
		this.aboutTask = aboutTask;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
			if (Desktop.isDesktopSupported()) {
				try {
						Desktop.getDesktop().browse(new URI("https://www.facebook.com/quillbytepage"));
						return;
				} catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
						//some IO error transpired here
				}
		}
		// Reached only when the browser call did not return early.
		JOptionPane.showMessageDialog(DocumentController.aboutDialog, "<html>Please visit <u><b>" + "www.facebook.com/quillbytepage" + "</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
	}
}
