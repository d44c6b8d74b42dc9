/*
 * A sidebar container with a fixed preferred width of 200 pixels and a height from its layout,
 * reporting that same size as its minimum; ExamManagerPanel2's buttons and FilterButtonsPanel copy
 * this width.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SidebarPanel extends JPanel {
	private ExamManagerPanel2 owner;
	
	SidebarPanel(ExamManagerPanel2 owner) {
		super();
		
		this.owner = owner;
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(200, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize() {
		return this.getPreferredSize();
	}
}
