package org.dornetec.validation;

/**
 * The outcome of a validation: level 0 for none, 2 for a warning, 3 for an error, and the
 * message shown for it.
 */
public class Error {
	private final int level;
	private final String message;

	public Error(int level, String message) {
		this.level = level;
		this.message = message;
	}

	public final int getLevel() {
		return level;
	}

	public final String getMessage() {
		return message;
	}
}
