package com.jalbetor.apps.smartexaminer.designer;

/**
 * The outcome of a check: whether it passed, the message to show and the title of the message
 * dialog.
 */
public final class ValidationResult {
	private final boolean valid;
	private final String message;
	private final String title;

	public ValidationResult(boolean valid, String message, String title) {
		this.valid = valid;
		this.message = message;
		this.title = title;
	}

	public ValidationResult(boolean valid, String message) {
		this(valid, message, "");
	}

	public final boolean isValid() { return valid; }

	public final String getMessage() { return message; }

	public final String getTitle() { return title; }
}
