package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * Designer application side panel
 * 
 */
final class SidePanel extends TitledPanel
{
	//The owner designer frame
	private DesignerFrame owner;

	/**
	 * Create an instance of the side panel
	 *  
	 * @param owner The owner designer frame
	 * @param title The title of the side panel
	 * @param titleIcon The title icon (not used, the title is shown without an icon)
	 */
	SidePanel(DesignerFrame owner, String title, ImageIcon titleIcon)
	{
		// The titleIcon argument is not passed on, so the header never shows an icon.
		super(title, null);

		//Remember the owner frame
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	public final Dimension getMinimumSize()
	{
		// A fixed 100x250 replaces the 150x200 minimum from TitledPanel.
		return new Dimension(100, 250);
	}

	/**
	 * {@inheritDoc}
	 */
	public final Dimension getPreferredSize()
	{
		// Preferred equals minimum, so layouts request exactly 100x250.
		return getMinimumSize();
	}
}
