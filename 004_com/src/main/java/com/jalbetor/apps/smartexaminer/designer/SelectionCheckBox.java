package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * A {@link JCheckBox} subclass that only display a selected icon when checked
 * 
 */
public class SelectionCheckBox extends JCheckBox
{
	// Half selected flag, used internally
	private boolean halfSelected;

	// Standard icons
	private static Icon selectedIcon = new ImageIcon(SelectionCheckBox.class.getResource("files/images/selected_icon.png"));
	/**
	 * Icons are loaded once for all instances, from paths relative to this class's package.
	 */
	private static Icon notSelectedIcon = new ImageIcon(SelectionCheckBox.class.getResource("files/images/not_selected_icon.png"));
	private static Icon halfSelectedIcon = new ImageIcon(SelectionCheckBox.class.getResource("files/images/half_selected_icon.png"));

	/**
	 * {@inheritDoc}
	 */
	public void paint(Graphics g)
	{
		// If the check box is selected
		if(isSelected())
			// Reset the half selected state
			halfSelected = false;
			
		boolean wasHalfSelected = halfSelected;
		
		// Set the icon based on the current selection state
		setIcon(isSelected() ? selectedIcon : notSelectedIcon);
		// The icon is set before painting, so this paint already uses the icon for the current
		// selection state.
		super.paint(g);
	}
}
