/*
 * Panel fixed at 200 pixels of preferred width, with height from its layout; its minimum equals
 * its preferred size so the sidebar never gets narrower.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SidebarPanel extends JPanel {
	SidebarPanel(final ExamManagerPanel2 owner) {
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(200, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
