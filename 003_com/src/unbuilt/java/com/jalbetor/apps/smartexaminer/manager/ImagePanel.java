/*
 * Paints the owning viewer's image at the icon's own width and height. The preferred and minimum
 * sizes both equal those dimensions, so layouts that honour them neither shrink nor stretch it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

final class ImagePanel extends JPanel
{
	private ImageViewer owner;
	
	ImagePanel(ImageViewer owner)
	{
		this.owner = owner;
	}
	
	@Override
	protected final void paintComponent(Graphics g)
	{
		g.drawImage(owner.image.getImage(), 0, 0, getPreferredSize().width, getPreferredSize().height, this);
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(owner.image.getIconWidth(), owner.image.getIconHeight());
	}
	
	@Override
	public final Dimension getMinimumSize()
	{
		return this.getPreferredSize();
	}
}
