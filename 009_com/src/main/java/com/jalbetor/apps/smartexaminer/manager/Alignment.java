package com.jalbetor.apps.smartexaminer.manager;

/**
 * Enumeration used to define alignment behavior of cell renderer as part of its
 * method arguments.
 *
 */
public enum Alignment {
	// Align the text to the left of the cell.
	LEFT,
	// Aligns the text at the center of the cell.
	CENTER,
	// Aligns the text to the right of the cell.
	RIGHT;
}
