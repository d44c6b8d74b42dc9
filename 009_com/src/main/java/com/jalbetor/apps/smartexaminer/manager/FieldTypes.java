package com.jalbetor.apps.smartexaminer.manager;

/**
 * The type codes of an ImportField: how a column's values are read and compared. DEFAULT marks
 * a built-in field that is not typed data (the examinee image, a placeholder choice).
 */
public final class FieldTypes {
	public static final int TEXT = 0, INTEGER = 1, DECIMAL = 2, DEFAULT = 3;

	private FieldTypes() {
	}
}
