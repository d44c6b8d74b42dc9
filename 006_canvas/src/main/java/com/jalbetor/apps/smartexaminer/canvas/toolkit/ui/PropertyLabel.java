package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import javax.swing.JLabel;

/**
 * Just another <code>JLabel</code> for properties with font size set to 11 by the constructor.
 */
public class PropertyLabel extends JLabel {

	/**
	 * @see javax.swing.JLabel#JLabel(String) for details
	 */
	public PropertyLabel(String text) {
		super(text);
		// deriveFont keeps the family and style and changes only the size, to 11 points.
		setFont(getFont().deriveFont(11F));
	}
}
