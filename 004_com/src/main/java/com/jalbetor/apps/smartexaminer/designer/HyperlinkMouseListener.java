/*
 * Mouse handling for HyperlinkLabel. Entering and leaving toggle the label's hovered flag and
 * repaint it, so the underline appears and disappears. A click opens the label's url according to
 * its action when no callback is set.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JOptionPane;

final class HyperlinkMouseListener extends MouseAdapter {

	private LinkAction callback; // optional
	private HyperlinkLabel label;
	
	HyperlinkMouseListener(HyperlinkLabel label, LinkAction callback) {
		this.label = label;
		this.callback = callback;
	}
	 
	@Override
	public final void mouseEntered(MouseEvent e) {
		label.hovered = true;
		label.repaint();
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		label.hovered = false;
		label.repaint();
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		try {
			if (callback == null) {
				// A null action throws here, and the catch below shows a message.
				switch (label.action.toLowerCase()) {
					// Actions are matched after lowercasing, so "Browse" also works; any other
					// action ignores the click.
					case "browse": {
						if (Desktop.isDesktopSupported())
							Desktop.getDesktop().browse(new URI(label.url));
						else
							JOptionPane.showMessageDialog(AppState.frame,"<html>Please visit <b>" + label.url + "</b> on your computer or mobile.");
						break;
					}
					case "mail": {
						// Desktop.mail needs a mailto URI, so a url without that scheme throws and
						// the catch shows the failure dialog.
						if (Desktop.isDesktopSupported())
							Desktop.getDesktop().mail(new URI(label.url));
						else
							JOptionPane.showMessageDialog(AppState.frame,"<html>You can send an email/message to <b>" + label.url + "</b>.");
						
						break;
					}
				}
			}
		} catch (Exception x) {
			JOptionPane.showMessageDialog(AppState.frame,"<html>Could not open <b>" + label.url + "</b>.");
		}
	}
}
