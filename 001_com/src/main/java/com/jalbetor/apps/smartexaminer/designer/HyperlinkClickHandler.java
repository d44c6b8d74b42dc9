/*
 * Mouse listener for a HyperlinkLabel. Entering and leaving flip the label's hovered flag and
 * repaint it, so its underline appears or vanishes. A click with no delegate opens the label's url
 * in the browser or mail client, chosen by the label's action text.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JOptionPane;

final class HyperlinkClickHandler extends MouseAdapter {
	private LinkAction		delegate;
	private HyperlinkLabel	label;

	HyperlinkClickHandler(HyperlinkLabel Label, LinkAction Delegate) {
		this.label = Label;
		this.delegate = Delegate;
	}

	@Override
	public final void mouseEntered (MouseEvent e) {
		label.hovered = true;
		label.repaint();
	}
	@Override
	public final void mouseExited (MouseEvent e) {
		label.hovered = false;
		label.repaint();
	}

	/**
	 * It acts only when no delegate was given; the action is matched ignoring case, and any other
	 * action does nothing.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		try {
			if (delegate == null) {
				switch(label.action.toLowerCase()) {
				case "browse" :
					// Without desktop support, the url is shown in a dialog instead.
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().browse(new URI(label.url));
					} else {
						JOptionPane.showMessageDialog(
								AppState.frame,
								"<html>Please visit <b>" + label.url + "</b> on your computer or mobile.");
					}
					break;
				case "mail" :
					if (Desktop.isDesktopSupported()) {
						Desktop.getDesktop().mail(new URI(label.url));
					} else {
						JOptionPane.showMessageDialog(
								AppState.frame,
								"<html>You can send an email/message to <b>"
										+ label.url + "</b>.");
					}
					break;
				default :
					break;
				}
			}

		} catch (Exception ex) {
			;
		}
	}
}
