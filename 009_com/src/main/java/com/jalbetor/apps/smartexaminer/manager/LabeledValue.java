package com.jalbetor.apps.smartexaminer.manager;

/**
 * Container for a label/value pair.
 */

public final class LabeledValue<T> {

	private String label;
	private T value;
	
	/**
	 * Constructor method for the Labeled Value.
	 * Represents a label/value pair.
	 * @param label The label associated with this object.
	 * @param value The value associated with this object.
	 */

	public LabeledValue(String label, T value) {
		
		this.label = label;
		this.value = value;
	}
	
	public final String getLabel() {
		
		return (label);
	}
	
	/**
	 * Returns the same text as getLabel and toString.
	 */
	public final String getDisplayName() {
		
		return (this.label);
	}
	
	public final T getValue() {
		
		return (value);
	}

	/**
	 * To String method.
	 * @return The label associated with the value.
	 */
	
	@Override
	public final String toString() {
		
		// Swing lists and combo boxes display toString, so the label is shown while getValue
		// carries the data.
		return (label);
	}
}
