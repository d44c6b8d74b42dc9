/*
 * Panel that keeps its layout's width but pins preferred and maximum height at 300 pixels, so a
 * BoxLayout column can neither stretch nor grow it vertically.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FixedHeightPanel extends JPanel {
	
	FixedHeightPanel (ClientSettingsPanel clientSettingsPanel, LayoutManager layout) {
		super(layout);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, 300);
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, 300);
	}
}
