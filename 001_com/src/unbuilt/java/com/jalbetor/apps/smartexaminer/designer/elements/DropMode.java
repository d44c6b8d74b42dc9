package com.jalbetor.apps.smartexaminer.designer.elements;

public enum DropMode {

	/**
	 * Item can only contain at most 1 droppable at 1 time 
	 */
	SINGLE,
	
	/**
	 * Item can contain multiple droppables
	 */
	MULTIPLE;
	
	/**
	 * Exact, case-sensitive match on the constant name; an unknown or null name yields null.
	 */
	public static DropMode fromName(String name) {
		for (DropMode mode : DropMode.values()) {
			if (mode.toString().equals(name)) {
				return mode;
			}
		}
		return null;
	}
	
}
