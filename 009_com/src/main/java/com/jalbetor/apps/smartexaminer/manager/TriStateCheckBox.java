package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * This class represents a modified version of a <code>JCheckBox</code> with a third state: half-selected.
 */

public class TriStateCheckBox extends JCheckBox {
	/**
	 * Indicates whether this checkbox is currently in the half-selected state.
	 */
	private boolean halfSelected;
	/**
	 * The static instance of the checked state icon.
	 */
	private static Icon selectedIcon = new ImageIcon(
		TriStateCheckBox.class.getResource("files/images/selected_icon.png")
	);
	/**
	 * The static instance of the unchecked state icon.
	 */
	private static Icon notSelectedIcon = new ImageIcon(
		TriStateCheckBox.class.getResource("files/images/not_selected_icon.png")
	);
	/**
	 * The static instance of the half-checked state icon.
	 */
	private static Icon halfSelectedIcon = new ImageIcon(
		TriStateCheckBox.class.getResource("files/images/half_selected_icon.png")
	);

	/**
	 * Initializes this TriStateCheckBox.
	 */
	public TriStateCheckBox() {
		super();
	}
	
	/**
	 * The icon is picked on every paint. A selected box clears the half state, so half is only
	 * shown while unselected.
	 */
	@Override
	public void paint(Graphics g) {
		if (this.isSelected()) {
			halfSelected = false;
		} 
		setIcon(halfSelected ? halfSelectedIcon : this.isSelected() ? selectedIcon : notSelectedIcon);
		super.paint(g);
	}

	/**
	 * Marks the state of the checkbox to half-selected state.
	 */
	public final void markHalfSelected(boolean sel) {
		// The argument is not read. The box is always put in the half state and unselected.
		halfSelected = true;
		this.setSelected(false);
		this.repaint();
	}
}
