/*
 * Sets the maximum height to the preferred height, and the maximum width to at least the file
 * row's current width.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class MatchWidthPanel extends JPanel {
	private final JPanel fileRow;

	MatchWidthPanel(SettingsPage page, JPanel fileRow) {
		this.fileRow = fileRow;
	}

	@Override
	public final Dimension getMaximumSize() {
		Dimension maximumDimension = super.getMaximumSize();
		return new Dimension(Math.max(fileRow.getWidth(), maximumDimension.width), getPreferredSize().height);
	}
}
