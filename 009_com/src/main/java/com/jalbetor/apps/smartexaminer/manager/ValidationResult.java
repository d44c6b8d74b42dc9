package com.jalbetor.apps.smartexaminer.manager;

/**
 * The outcome of a check or a task: whether it succeeded, a message for the user and, for a
 * dialog, its title.
 */
public final class ValidationResult {
	private final boolean success;
	private final String message;
	private final String title;

	public ValidationResult(boolean success, String message) {
		this(success, message, "");
	}

	public ValidationResult(boolean success, String message, String title) {
		this.success = success;
		this.message = message;
		this.title = title;
	}

	public final boolean isSuccess() {
		return success;
	}

	public final String getMessage() {
		return message;
	}

	public final String getTitle() {
		return title;
	}
}
