/*
 * Horizontal alignment choices; AlignedTableCellRenderer maps each one to the matching
 * SwingConstants value.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum Alignment {
	
	LEFT,
	CENTER,
	RIGHT;
	
}
