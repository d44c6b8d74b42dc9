/*
 * Panel with a fixed 100 pixel height and a 200 by 100 minimum, whose preferred width follows the
 * shared AppUtil.leftPanelWidth that FrameResizeListener updates.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class SidePanel extends JPanel
{
	private MainFrame frame;

	SidePanel(MainFrame frame,LayoutManager manager)
	{
		super(manager);
		
		this.frame = frame;
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(200,100);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		// The width is read on each layout query, so a changed shared width takes effect on the
		// next layout pass.
		return new Dimension(AppUtil.leftPanelWidth,100);
	}
}
