package com.jalbetor.apps.smartexaminer.manager.fileformat;

/**
 * How an accepted answer is matched: SIMPLE compares the text, ADVANCED reads it as a pattern
 * (the designer writes "Simple" or "Advanced").
 */
public enum AnswerType {
	SIMPLE, ADVANCED;

	/** The type named by the text, in any case; null for other text. */
	public static AnswerType fromString(String text) {
		for (AnswerType type : values()) {
			if (type.name().equalsIgnoreCase(text.trim())) {
				return type;
			}
		}
		return null;
	}
}
