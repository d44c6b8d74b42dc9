/*
 * Combo box whose preferred width follows its parent, 10 pixels narrower, while it keeps the
 * default height.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
final class TimeZoneComboBox extends JComboBox {
	

	TimeZoneComboBox(PaperMapDialog dialog) {}


	@Override
	public final Dimension getPreferredSize() {
		// For example, a parent 300 pixels wide gives a width of 290.
		int width = this.getParent().getSize().width - 10;
		int height = super.getPreferredSize().height;
		
		return new Dimension(width, height);
	}

}
