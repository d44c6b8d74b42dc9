/*
 * Listener that, on each resize, copies the width of the frame's content panel into the shared
 * AppUtil.leftPanelWidth, which SidePanel reads as its preferred width.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FrameResizeListener extends ComponentAdapter
{
	private MainFrame frame;

	FrameResizeListener(MainFrame frame)
	{
		this.frame = frame;
	}

	public final void componentResized(ComponentEvent e) {
		AppUtil.leftPanelWidth = frame.contentPanel.getWidth();
	}
}
