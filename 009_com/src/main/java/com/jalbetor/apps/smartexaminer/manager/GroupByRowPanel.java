/*
 * A row panel for the GROUP BY list that takes its parent's width and caps its maximum size at its
 * preferred size, so each row fills the width without growing taller.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class GroupByRowPanel extends JPanel
{
	private GroupByPanel owner;
	
	GroupByRowPanel(GroupByPanel owner, LayoutManager mgr)
	{
		super(mgr);
		this.owner = owner;
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(getParent().getWidth(),
				super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
}
