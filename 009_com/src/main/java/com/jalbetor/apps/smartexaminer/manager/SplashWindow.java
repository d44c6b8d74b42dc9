/*
 * Undecorated window, sized to a splash image and centered on screen, that paints only that image
 * over a fully transparent background.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

public final class SplashWindow extends JWindow {
	private Image image;
	private ImageIcon icon;
	/**
	 * True only when the constructor finished without an exception.
	 */
	boolean ready = false;

	public SplashWindow(String splashPath) {
		try {
			image = Toolkit.getDefaultToolkit().getImage(
					getClass().getResource(splashPath));
			// ImageIcon waits for the image to load, so its width and height are known when the
			// window is sized.
			icon = new ImageIcon(image);
			setSize(icon.getIconWidth(), icon.getIconHeight());
			setBackground(new Color(0, 255, 0, 0));
			setLocationRelativeTo(null);
			ready = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void paint(Graphics g) {
		g.drawImage(image, 0, 0, null);
	}
}
