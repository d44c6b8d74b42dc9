package com.jalbetor.apps.smartexaminer.designer.elements;

public enum ItemType {
	
	/**
	 * A static item (cannot be dragged or dropped)
	 */
	STATIC,
	
	/**
	 * A draggable item (can be dragged)
	 */
	DRAGGABLE,
	
	/**
	 * A droppable item (can receive droppables)
	 */
	DROPPABLE;
	
	/**
	 * Reverses the toString value written by toJson; an unknown or null name returns null rather
	 * than throwing.
	 */
	public static ItemType fromName(String name) {
		for (ItemType type : ItemType.values()) {
			if (type.toString().equals(name)) {
				return type;
			}
		}
		return null;
	}
	
}
