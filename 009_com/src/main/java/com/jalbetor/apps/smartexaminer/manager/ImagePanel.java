/*
 * Panel that paints the frame's background icon centred over its normal background.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.JPanel;

final class ImagePanel extends JPanel
{
	private MainFrame frame;
	
	ImagePanel(MainFrame frame)
	{
		this.frame = frame;
	}
	
	@Override  
	public final void paintComponent(Graphics g) {  
		super.paintComponent(g);  
		// The offsets centre the image: a 400 pixel wide image in a 1000 pixel wide panel is drawn
		// at x=300, and a larger image gets a negative offset and is cropped evenly on both sides.
		g.drawImage(frame.backgroundIcon.getImage(), (getWidth()-frame.backgroundIcon.getIconWidth())/2, (getHeight()-frame.backgroundIcon.getIconHeight())/2, this);
	}
}
