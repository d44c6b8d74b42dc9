/*
 * A panel for the Apply Filter and Reset buttons that is as wide as the owner's side panel and as
 * tall as its own layout asks.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FilterButtonPanel extends JPanel {
	private GroupManagerPanel2 owner;

	FilterButtonPanel(GroupManagerPanel2 owner,
			LayoutManager layoutManager) {
		super(layoutManager);
		this.owner = owner;
	}

	// Matches the width of the side panel.
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(owner.sidePanel.getPreferredSize().width,
				super.getPreferredSize().height);
	}
}
