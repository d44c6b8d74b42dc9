/*
 * A symbol button fixed at 27 by 27 pixels, whose maximum size equals its preferred size so box
 * layouts cannot stretch it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

final class SquareSymbolButton extends SymbolButton {
	SquareSymbolButton(RecentSymbolsDialog parent, RecentSymbolsDialog outer) {
		super(parent);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(27, 27);
	}

	@Override
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
