/*
 * A TitledPanel card whose minimum and preferred size are both a fixed 100 by 250 pixels, so every
 * such card takes the same tall space in a layout.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

final class TallCard extends TitledPanel {
	TallCard(MainFrame mf, String title, ImageIcon icon) {
		super(title, null);
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(100, 250);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return this.getMinimumSize();
	}
}
