/*
 * Panel with the given layout that reports a fixed 500 by 100 pixel size as both its minimum and
 * its preferred size.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedSizePanel extends JPanel
{
	private MainFrame frame;

	FixedSizePanel(MainFrame frame,LayoutManager manager)
	{
		super(manager);
		this.frame = frame;
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(500,100);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(500,100);
	}
}
