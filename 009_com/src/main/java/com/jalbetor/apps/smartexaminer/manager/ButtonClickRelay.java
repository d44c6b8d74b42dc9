/*
 * Turns any action event into a click on one JButton, so the action runs through that button's
 * listeners.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClickRelay implements ActionListener {

	@SuppressWarnings("unused")
	private Starter owner;
	private JButton button;

	 ButtonClickRelay(Starter owner, JButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// doClick simulates a full press and release; the event's source and command are not used.
		button.doClick();
	}

}
