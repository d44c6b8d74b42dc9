/*
 * Sizes the scroll view content to the owner's width minus 20 and minus the vertical scroll bar
 * width, keeping its laid-out height.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ScrollContentPanel extends JPanel
{
	private ReportBuilderPanel owner;
	
	ScrollContentPanel(ReportBuilderPanel owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		// An owner 800 wide with a 15-wide scroll bar gives width 765.
		return new Dimension(owner.getWidth() -
				20 -
				owner.scrollPane.getVerticalScrollBar().getWidth(),
				super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMaximumSize()
	{
		return new Dimension(owner.getWidth() -
				20 -
				owner.scrollPane.getVerticalScrollBar().getWidth(),
				super.getMaximumSize().height);
	}
}
