/*
 * Panel whose preferred width follows the owner's side panel while its height comes from its own
 * layout, so the two keep the same width.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class WidthMatchedPanel extends JPanel {
	
	private ExamineePanel3 owner;
	
	WidthMatchedPanel(ExamineePanel3 owner, LayoutManager mgr) {
		super(mgr);
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(owner.sidePanel.getPreferredSize().width, super.getPreferredSize().height);
	}
}
