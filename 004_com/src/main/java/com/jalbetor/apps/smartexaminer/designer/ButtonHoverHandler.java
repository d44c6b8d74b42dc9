/*
 * Swing mouse listener for a single button: on entry it turns opacity and content-area fill on and
 * draws a blue line border, and on exit it reverses all three so the button looks flat again.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Handles the different mouse events to which the buttons react
 * 
 */
final class ButtonHoverHandler extends MouseAdapter {
	private DesignIcons owner;
	private JButton button;
	
	ButtonHoverHandler(DesignIcons owner, JButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		button.setOpaque(true);
		button.setContentAreaFilled(true);
		button.setBorder(BorderFactory.createLineBorder(Color.BLUE));
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		button.setContentAreaFilled(false);
		button.setBorder(null);
		button.setOpaque(false);
	}
}
