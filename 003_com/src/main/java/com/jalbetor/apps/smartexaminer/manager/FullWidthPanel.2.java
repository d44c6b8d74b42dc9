package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Takes its parent's full width and keeps its natural height. getParent() must be set.
 */
final class FullWidthPanel extends JPanel
{
	FullWidthPanel(Criteria owner, LayoutManager layout)
	{
		super(layout);
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return (new Dimension(getParent().getWidth(), super.getPreferredSize().height));
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		return (getPreferredSize());
	}
}
