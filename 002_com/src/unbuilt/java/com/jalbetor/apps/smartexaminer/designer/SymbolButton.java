/*
 * A button that reports its symbol field as its text, with a numeric id.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JButton;

class SymbolButton extends JButton {
	long id;

	String symbol;

	SymbolButton(RecentSymbolsDialog outer) {

	}

	@Override
	public String getText() {
		return symbol;
	}
}
