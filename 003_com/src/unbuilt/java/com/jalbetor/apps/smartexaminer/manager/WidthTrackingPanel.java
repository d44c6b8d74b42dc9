/*
 * Panel whose preferred and maximum widths track the parent's width minus 20, keeping heights from
 * the layout, so its contents follow the width of the enclosing viewport.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class WidthTrackingPanel extends JPanel {
	
	WidthTrackingPanel (ClientSettingsPanel settingsPanel) { }
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(getParent().getWidth() - 20, super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(getParent().getWidth() - 20, super.getMaximumSize().height);
	}
}
