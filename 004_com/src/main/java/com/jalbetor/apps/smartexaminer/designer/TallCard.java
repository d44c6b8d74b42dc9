/*
 * A fixed-size titled card for the designer frame; the title goes to TitledPanel and the owner is
 * stored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * A card with a fixed size of 100 x 150.
 */

final class TallCard extends TitledPanel {
	
	private DesignerFrame owner;
	
	TallCard(DesignerFrame owner, String title, ImageIcon icon) {
		super(title, null);
		this.owner = owner;
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(100, 150);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		// Layouts asking for either size get the same 100 by 150.
		return getMinimumSize();
	}
	
}
