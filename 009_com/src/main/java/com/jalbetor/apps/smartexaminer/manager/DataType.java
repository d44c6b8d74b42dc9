package com.jalbetor.apps.smartexaminer.manager;

/**
 * Represents an enumeration of the different types of data that is supported by
 * the SMeX system.
 */
public enum DataType
{
	TEXT,
	INTEGER,
	DECIMAL;

	/**
	 * Returns the {@link DataType} whose name is <code>name</code>.
	 * 
	 * @param name
	 *            The name of the {@link DataType}
	 * @return The {@link DataType} whose name is <code>name</code>. If
	 *         <code>name</code> does not match the name of any {@link DataType}
	 *         , <code>null</code> is returned.
	 */
	public static DataType fromName(String name)
	{
		// The name is trimmed and compared ignoring case, so " decimal " gives DECIMAL. An unknown
		// name gives null; a null name throws.
		for(DataType t : DataType.values())
			if(t.toString().equalsIgnoreCase(name.trim())) return t;
		return null;
	}
}
