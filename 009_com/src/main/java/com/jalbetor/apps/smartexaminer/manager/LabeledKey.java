package com.jalbetor.apps.smartexaminer.manager;

/* This class is used in ComboBox items to display a custom name, but
 * be able to access a different value used in algorithm.
 */
final class LabeledKey {
	/**
	 * The combo box shows the label through toString, while getKey returns the hidden value.
	 */
	private String label;
	private char key;
	
	public LabeledKey(String label, char key) {
		this.label = label;
		this.key = key;
	}
	
	public final String toString() {
		return label;
	}
	
	public final char getKey() {
		return key;
	}
}
