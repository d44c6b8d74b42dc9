/*
 * Keeps the inherited maximum width but caps the maximum height at the preferred height, so a
 * vertical BoxLayout cannot stretch the panel taller.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class PreferredHeightPanel extends JPanel {
	PreferredHeightPanel(SettingsPage parent, LayoutManager layoutManager) {
		super(layoutManager);
	}

	@Override
	public final Dimension getMaximumSize() {
		Dimension maximumDimension = super.getMaximumSize();
		return new Dimension(maximumDimension.width, getPreferredSize().height);
	}
}
