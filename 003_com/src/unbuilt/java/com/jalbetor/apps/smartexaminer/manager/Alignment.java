package com.jalbetor.apps.smartexaminer.manager;

/**
 * The horizontal alignment of a table cell, like Left (default), Center or Right
 */
public enum Alignment {
	/**
	 * AlignedCellRenderer maps each constant to the matching JLabel alignment.
	 */
	LEFT, CENTER, RIGHT;
}
