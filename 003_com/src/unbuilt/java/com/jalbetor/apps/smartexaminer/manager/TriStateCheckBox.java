package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * A JCheckbox that  is able to switch between 3 states.
 * 
 * @see JCheckBox
 */
public class TriStateCheckBox extends JCheckBox {
	
	/**
	 * Indicates if the checkbox has been half selected, which slightly differs from fully selected.
	 * <p>Default value is false.
	 */
	private boolean halfSelected;
	
	/**
	 * Icon for a selected option.
	 */
	private static Icon selectedIcon = new ImageIcon(TriStateCheckBox.class.getResource("files/images/selected_icon.png"));
	
	/**
	 * Icon for a deselected option.
	 */
	private static Icon notSelectedIcon = new ImageIcon(TriStateCheckBox.class.getResource("files/images/not_selected_icon.png"));
	
	/**
	 * Icon for a half selected option.
	 */
	private static Icon halfSelectedIcon = new ImageIcon(TriStateCheckBox.class.getResource("files/images/half_selected_icon.png"));
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics g) {
		// A real selection clears the half state; deselecting leaves the half state in place.
		if (this.isSelected())
			this.halfSelected = false; 
	    this.setIcon(this.halfSelected ? TriStateCheckBox.halfSelectedIcon : this.isSelected() ? TriStateCheckBox.selectedIcon : TriStateCheckBox.notSelectedIcon);
	    super.paint(g);
	}
	
	/**
	 * Sets the checkbox as half selected
	 * @param stateOn ignored; the checkbox is always set half selected
	 */
	public final void setHalfSelected(boolean stateOn) {
		// Keeping selected false stops paint from clearing the half state just set.
		this.halfSelected = true;
		this.setSelected(false);
		this.repaint();
	}
}
