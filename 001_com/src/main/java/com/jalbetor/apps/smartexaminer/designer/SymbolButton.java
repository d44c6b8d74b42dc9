/*
 * JButton whose getText always returns the symbol field, while symbolId carries the id of its
 * recent_symbols row.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JButton;

class SymbolButton extends JButton {
	long symbolId;
	String symbol;

	private SymbolButton(RecentSymbolsDialog dialog) {
	}

	@Override
	public String getText() {
		return this.symbol;
	}

	SymbolButton(RecentSymbolsDialog dialog, byte marker) {
		this(dialog);
	}
}
