/*
 * Mouse listener for a HyperlinkLabel. Entering and leaving set the label's hovered flag and
 * repaint it, so its underline appears and disappears. A click opens the label's address in the
 * desktop browser or mail client.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JOptionPane;

final class HyperlinkMouseHandler extends MouseAdapter {

	private HyperlinkLabel label;
	private final DesignerMarker2 target;
	
	HyperlinkMouseHandler(HyperlinkLabel l, DesignerMarker2 target) {
		label = l;
		this.target = target;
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
			// Clicks act only when no DesignerMarker2 target was given; with a target, a click
			// does nothing here.
			if (target == null) {
				// The action is matched case-insensitively; any value other than "browse" or
				// "mail" does nothing. Exceptions, including a bad URI, end in a message dialog.
				switch (label.action.toLowerCase()) {
				case "browse":
					// Where the Desktop API is unavailable, the address is shown in an HTML dialog
					// so the user can open it by hand.
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().browse(new URI(label.url));
					} else {
						JOptionPane.showMessageDialog(AppState.frame,
								new StringBuilder("<html>Please visit <b>").append(label.url)
										.append("</b> on your computer or mobile.").toString());
					}
					break;
				case "mail":
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().mail(new URI(label.url));
					} else {
						JOptionPane.showMessageDialog(AppState.frame,
								new StringBuilder("<html>You can send an email/message to <b>").append(label.url)
										.append("</b>.").toString());
					}
					break;
				}
			}
		} catch (Exception x) {
			// A null action fails in toLowerCase and also ends in this dialog.
			JOptionPane.showMessageDialog(AppState.frame,
					new StringBuilder("<html>Could not open <b>").append(label.url)
							.append("</b>.").toString());
		}
	}
}
