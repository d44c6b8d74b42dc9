/*
 * Gives a flat button a hover highlight: entering makes it opaque with a filled content area and a
 * blue line border, and leaving clears the fill, border and opacity again.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

final class ButtonHoverListener extends MouseAdapter {
	/**
	 * The first argument is not kept; only the button is stored.
	 */
	ButtonHoverListener(DesignIcons explorer, JButton button){
		this.button = button;
	}
	
	public final void mouseEntered(MouseEvent e) {		
		this.button.setOpaque(true);			
    	this.button.setContentAreaFilled(true);			
    	this.button.setBorder(BorderFactory.createLineBorder(Color.BLUE));//we change the border color too
	}
	
	public final void mouseExited(MouseEvent e) {
		this.button.setContentAreaFilled(false);
		this.button.setBorder(null);//hide the border again
		this.button.setOpaque(false);
	}
	
	private JButton button;
}
