package com.jalbetor.apps.smartexaminer.designer.elements;

/**
 * Design item types.
 * 
 */
public enum ItemType {
	STATIC,

	DRAGGABLE,

	DROPPABLE;

	/**
	 * Retrieves the item type matching the specified name.
	 * @param from the type name
	 * @return {@link ItemType}, or null if no type matches
	 */
	public static ItemType fromName( final String from ) {
		for ( final ItemType s : ItemType.values() ) {
			// Exact, case-sensitive match on the constant name; null or unknown names return null.
			if ( s.toString().equals( from ) )
				return s;
		}

		return null;
	}
}
