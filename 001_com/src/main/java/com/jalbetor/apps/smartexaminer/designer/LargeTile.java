/*
 * Titled panel held at a fixed 100 by 150 size, because the preferred size returns the minimum
 * size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
final class LargeTile extends TitledPanel {
	LargeTile(DesignerFrame Parent, String Title, ImageIcon Logo) {
	    super(Title, null);
	}
	
	@Override
	public final Dimension getMinimumSize() { return new Dimension(100, 150); }
	@Override
	public final Dimension getPreferredSize() { return getMinimumSize(); }
}
