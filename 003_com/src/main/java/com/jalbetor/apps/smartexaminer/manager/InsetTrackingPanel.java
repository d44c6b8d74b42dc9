/*
 * Panel whose preferred and maximum widths follow a given outer panel's current width minus 40,
 * with heights taken from its layout; e.g. an outer width of 500 gives 460.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class InsetTrackingPanel extends JPanel {
	
	private final JPanel parentPanel;
	
	InsetTrackingPanel(ClientSettingsPanel settingsPanel, JPanel parentpanel) {
		this.parentPanel = parentpanel;
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(parentPanel.getWidth() - 40, super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(parentPanel.getWidth() - 40, super.getMaximumSize().height);
	}
}
