package com.jalbetor.apps.smartexaminer.designer.elements;

/**
 * Enumeration for border style 
 *
 */
public enum BorderStyle {

	/**
	 * No border
	 */
	NONE,
	
	/**
	 * Solid line border
	 */
	LINE,
	
	/**
	 * Dotted line border
	 */
	DOTTED,
	
	/**
	 * Dashed line border
	 */
	DASHED;
	
	/**
	 * Matches the constant name exactly and case-sensitively; an unknown or null name returns null
	 * rather than throwing.
	 */
	public static BorderStyle fromName(String name) {
		for (BorderStyle style : BorderStyle.values()) {
			if (style.toString().equals(name)) {
				return style;
			}
		}
		return null;
	}
	
}
