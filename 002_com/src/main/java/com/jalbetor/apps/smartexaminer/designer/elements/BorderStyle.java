package com.jalbetor.apps.smartexaminer.designer.elements;

/**
 * Possible border styles.
 * 
 */
public enum BorderStyle {
	NONE, LINE, DOTTED, DASHED;

	/**
	 * Retrieves the border style whose name is specified.
	 * @param from the specified border style name
	 * @return {@link BorderStyle}, or null if no style matches
	 */
	public static BorderStyle fromName(final String from) {
		for (final BorderStyle s : BorderStyle.values()) {
			// Matches the constant name exactly and case-sensitively, so a null or unknown name
			// falls through to null.
			if (s.toString().equals(from))
				return s;
		}

		return null;
	}
}
