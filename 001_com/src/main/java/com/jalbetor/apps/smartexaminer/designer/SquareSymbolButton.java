/*
 * Symbol button fixed at 27 by 27 pixels, whose maximum size repeats that preferred size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

final class SquareSymbolButton extends SymbolButton {
	SquareSymbolButton(RecentSymbolsDialog dialog) {
		super(dialog, (byte) 0);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(27, 27);
	}

	@Override
	public final Dimension getMaximumSize() {
		return this.getPreferredSize();
	}
}
