/*
 * A fixed-size titled card for the designer frame; the title goes to TitledPanel and the owner is
 * stored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * A square card with a fixed size of 100 x 100.
 */

final class SquareCard extends TitledPanel {
	
	private DesignerFrame owner;
	
	SquareCard(DesignerFrame owner, String title, ImageIcon icon) {
		super(title, null);
		this.owner = owner;
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(100, 100);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		// Layouts asking for either size get the same 100 by 100.
		return getMinimumSize();
	}
	
}
