package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * All spinners included in the properties panel should use this class
 *
 * This class defines the height of the property spinner must be {@link #MAX_HEIGHT} ({@value #MAX_HEIGHT}).
 */
public class PropertySpinner extends JSpinner {
	public static final int MAX_HEIGHT = 20;

	/**
	 * @see javax.swing.JSpinner#JSpinner(SpinnerModel) for details
	 */
	public PropertySpinner(SpinnerModel model) {
		super(model);
		setFont(getFont().deriveFont(11F));
	}

	@Override
	public Dimension getPreferredSize() {
		// Always 40×20, whatever the model or content.
		return new Dimension(40, MAX_HEIGHT);
	}

	@Override
	public Dimension getMaximumSize() {
		// Width stays free to grow; height is capped at MAX_HEIGHT.
		return new Dimension(super.getMaximumSize().width, MAX_HEIGHT);
	}
}
