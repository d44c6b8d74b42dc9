/*
 * A JPanel that reports its parent's current width as its preferred and minimum width, while
 * keeping the height its layout manager asks for.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class WidthTrackingPanel extends JPanel
{

	WidthTrackingPanel(LayoutManager lm)
	{
		super(lm);
	}

	@Override
	public final Dimension getPreferredSize()
	{
		// Needs a parent: if this is called before the panel is added to a container, getParent()
		// is null and the call throws NullPointerException.
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

}
