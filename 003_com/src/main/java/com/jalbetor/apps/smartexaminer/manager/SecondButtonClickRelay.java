/*
 * Forwards every action event to a stored button by calling its doClick, so the button's listeners
 * fire as if it were pressed; the Starter is ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class SecondButtonClickRelay implements ActionListener {
	
	private final JButton button;
	
	SecondButtonClickRelay(final Starter main, final JButton button) {
		this.button = button;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent ae) {
		this.button.doClick();
	}
	
}
