/*
 * Opens a social page in the default browser when the Desktop API is supported. If it is not
 * supported, or if building the URI or browsing throws, it shows a message owned by the shared
 * About dialog asking the user to visit that page.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

final class LikeButtonListener implements ActionListener {

	LikeButtonListener(AboutDialogOpener parent) { }
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		if(Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(new URI("http://www.facebook.com/exemplarlabs"));
				return;
			} catch(IOException | URISyntaxException e) { }
		}
		JOptionPane.showMessageDialog(ExamAndExamineeActions.dialog, 
				"<html>Please visit <u><b>www.facebook.com/exemplarlabs</b></u> to like us.\nThank you for your patronage.", 
				"Like us on social sites.", 
				JOptionPane.INFORMATION_MESSAGE);
	}

}
