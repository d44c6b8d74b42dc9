/*
 * Relays every action event it receives to a single JButton, so that button's own listeners run as
 * if it had been clicked.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClickAdapter implements ActionListener {

	private Starter owner;
	private JButton button;

	ButtonClickAdapter(Starter owner, JButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// doClick presses and releases the button in code; the incoming event is not read.
		button.doClick();
	}

}
