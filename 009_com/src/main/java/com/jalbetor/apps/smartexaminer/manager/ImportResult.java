package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts start at zero, and messages starts as an empty, growable list.
 */
public final class ImportResult {
	public int addedCount;
	public int skippedCount;
	public List messages;
	private boolean success;
	private String message;
	private String title = "";
	private int code;

	public ImportResult() {
		messages = new ArrayList();
	}

	/**
	 * The outcome of a check or a task: whether it succeeded and a message for the user.
	 */
	public ImportResult(boolean success, String message) {
		this();
		this.success = success;
		this.message = message;
	}

	/**
	 * As above, with the title of the dialog that shows the message.
	 */
	public ImportResult(boolean success, String message, String title) {
		this(success, message);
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

	public final void setTitle(String title) {
		this.title = title;
	}

	/** Sets the numeric code of the outcome (for a request, its status or failure code). */
	public final ImportResult withCode(int code) {
		this.code = code;
		return this;
	}

	public final int getCode() {
		return code;
	}
}
