package com.jalbetor.apps.smartexaminer.designer;

/**
 * How an accepted answer is matched: SIMPLE compares the text, ADVANCED reads it as a pattern.
 */
public enum AnswerType {
	SIMPLE,
	ADVANCED;

	@Override
	public final String toString() {
		return AppState.toTitleCase(super.toString());
	}

	/**
	 * Returns the type whose toString equals the text, or null.
	 */
	public static AnswerType fromString(String text) {
		for (AnswerType t : values()) {
			if (t.toString().equals(text)) return t;
		}
		return null;
	}
}
