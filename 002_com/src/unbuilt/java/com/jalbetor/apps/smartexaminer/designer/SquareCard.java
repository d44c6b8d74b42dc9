/*
 * A TitledPanel card whose minimum and preferred size are both a fixed 100 by 100 pixels, so every
 * such card takes the same square space in a layout.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

final class SquareCard extends TitledPanel {
	SquareCard(MainFrame mf, String title, ImageIcon icon) {
		super(title, null);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(100, 100);
	}

	@Override
	public final Dimension getPreferredSize() {
		return this.getMinimumSize();
	}
}
