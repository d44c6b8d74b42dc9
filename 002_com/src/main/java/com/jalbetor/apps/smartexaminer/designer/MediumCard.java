/*
 * A TitledPanel card whose minimum and preferred size are both fixed at 100 by 150 pixels, so
 * every such card takes the same space in a layout.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

final class MediumCard extends TitledPanel {
	MediumCard(DesignerFrame mf, String title, ImageIcon icon) {
		super(title, null);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(100, 150);
	}

	@Override
	public final Dimension getPreferredSize() {
		return this.getMinimumSize();
	}
}
