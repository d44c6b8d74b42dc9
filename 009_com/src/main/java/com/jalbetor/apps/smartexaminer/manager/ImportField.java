package com.jalbetor.apps.smartexaminer.manager;

/**
 * A field that file values can be mapped to, with its column name,
 * display name and import options.
 */

public class ImportField {
	private String columnName;
	private String displayName;
	private boolean required;
	private String format;
	private int type;
	private boolean selected;
	private boolean autoFill;
	private String defaultValue;
	
	/**
	 * The format starts as null.
	 */
	public ImportField(String colName, String display, boolean isRequired, int fieldType) {
		this(colName, display, isRequired, null, fieldType);
	}
	
	public ImportField(String colName, String display, boolean isRequired, String fieldFormat, int fieldType) {
		columnName = colName;
		displayName = display;
		required = isRequired;
		format = fieldFormat;
		type = fieldType;
	}
	
	public String toString() {
		return displayName;
	}
	
	public final String getDisplayName() {
		return displayName;
	}
	
	public final String getColumnName() {
		return columnName;
	}

	public final boolean isRequired() {
		return required;
	}

	/**
	 * Equality compares only the column name and the display name. Required, format, type, flags
	 * and default are ignored.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ImportField) {
			if ((((ImportField)obj).columnName.equals(columnName)) &&
				(((ImportField)obj).displayName.equals(displayName))) {
				
				return (true);
			} else {
				return (false);
			}
		} else {
			return (false);
		}
	}
	
	/**
	 * Hash code built from the column name and the display name, matching equals.
	 */
	public int hashCode() {
		int result = (columnName == null) ? 0 : columnName.hashCode();
		return 31 * result + ((displayName == null) ? 0 : displayName.hashCode());
	}

	public final void setFormat(String aFormat) {
		format = aFormat;
	}
	
	public final String getFormat() {
		return format;
	}
	
	public final int getType() {
		return type;
	}

	/**
	 * A field whose format is an SQL condition with a '?' that takes a value chosen from a list
	 * (a group, an exam).
	 */
	public final boolean hasValueList() {
		return format != null && format.indexOf('?') >= 0;
	}
	
	/**
	 * markSelected, markAutoFill and withDefault return this so calls can be chained.
	 */
	public final ImportField markSelected() {
		selected = true;
		return this;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final ImportField markAutoFill() {
		autoFill = true;
		return this;
	}
	
	public final boolean isAutoFill() {
		return autoFill;
	}
	
	public final ImportField withDefault(String aDefaultValue) {
		defaultValue = aDefaultValue;
		return this;
	}
	
	/**
	 * Any non-null value counts as a default.
	 */
	public final boolean hasDefault() {
		if (defaultValue != null) {
			return (true);
		}
		return (false);
	}
	
	public final String getDefault() {
		return defaultValue;
	}
}
