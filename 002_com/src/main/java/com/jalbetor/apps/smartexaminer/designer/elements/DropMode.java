package com.jalbetor.apps.smartexaminer.designer.elements;

/**
 * 
 * Represents a draggable item's drop mode: a single drop or multiple drops.
 * 
 */
public enum DropMode {
	SINGLE, MULTIPLE;

	/** Retrieves the drop mode matching the specified name, or null if none matches. */
	public static DropMode fromName(final String name) {
		for (final DropMode type : DropMode.values()) {
			// Exact, case-sensitive match on the constant name, so the value toJson writes loads
			// back unchanged.
			if (type.toString().equals(name))
				return type;
		}
		return null;
	}
}
