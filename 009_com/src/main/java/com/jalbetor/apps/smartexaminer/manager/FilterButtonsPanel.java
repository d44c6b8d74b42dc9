/*
 * A panel whose preferred width always equals the sidebar's preferred width, 200 pixels from
 * SidebarPanel, so the filter buttons line up with the sidebar column below them.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FilterButtonsPanel extends JPanel {
	private ExamManagerPanel2 owner;
	
	FilterButtonsPanel(ExamManagerPanel2 owner, LayoutManager lm) {
		super(lm);
		
		this.owner = owner;
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(owner.sidebar.getPreferredSize().width, super.getPreferredSize().height);
	}
}
