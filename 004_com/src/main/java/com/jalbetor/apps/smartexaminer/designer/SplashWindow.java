/*
 * Shows a borderless window sized to an image resource, centered on screen over a transparent
 * background, and painted with only that image.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

/**
 * Create a splash window while the designer starts
 */
public final class SplashWindow extends JWindow
{

	private Image image;
	
	private ImageIcon icon;
	
	/**
	 * Set only once loading, sizing and placement all succeed; it stays false if any of them
	 * throws.
	 */
	boolean loaded = false;
	
	/**
	 * Create the splash window
	 */
	public SplashWindow(String resourcePath)
	{
		super();
		try
		{
			image = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(resourcePath));
			icon = new ImageIcon(image);
			
			setSize(icon.getIconWidth(), icon.getIconHeight());
			setBackground(new Color(0, 255, 0, 0));
			setLocationRelativeTo(null);
			loaded = true;
		}
		catch(Exception error)
		{
			error.printStackTrace();
		}
	}
	
	@Override
	public final void paint(Graphics g)
	{
		// Draws only the image; super.paint is not called, so no child components are painted.
		g.drawImage(image, 0, 0, null);
	}
}
