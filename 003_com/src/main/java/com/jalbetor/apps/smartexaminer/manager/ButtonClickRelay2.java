/*
 * Relays any action event to a fixed button by calling its doClick, so that button's own listeners
 * run; the Starter argument is not kept.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClickRelay2 implements ActionListener {

	private final JButton button;
	
	ButtonClickRelay2(Starter main, JButton button) {
		this.button = button;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		button.doClick();
	}
}
