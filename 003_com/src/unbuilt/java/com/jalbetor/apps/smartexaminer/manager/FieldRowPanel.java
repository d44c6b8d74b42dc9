/*
 * Row panel for a stored field: its preferred width is the parent's width minus 20, e.g. 420 for a
 * 440-wide parent, and its maximum equals the preferred size; it must be in a container before
 * sizing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FieldRowPanel extends JPanel {
	
	FieldRowPanel(ClientSettingsPanel clientSettingsPanel, LayoutManager l) {
		super(l);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(getParent().getWidth() - 20, super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
