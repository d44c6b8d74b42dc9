/*
 * Target that an import file column can be mapped to. It holds a column key, a display label, a
 * required flag, a data type and an optional default. toString returns the label, so combo boxes
 * show it. Two fields are equal when their column key and label match. flag, skip and withHint
 * change this same instance and return it for chaining.
 */
package com.jalbetor.apps.smartexaminer.manager;

public class MappingField {
	//An examinee field that a field of the import file can be mapped to
	private String columnName;
	private String displayName;
	private boolean required;
	private String defaultValue;
	private DataType type;
	private boolean flagged;
	private boolean skipped;
	private String hint;
	
	public MappingField(String columnName, String displayName, boolean required, DataType type) {
		// The default value is left null.
		this(columnName, displayName, required, null, type);
	}
	
	public MappingField(String columnName, String displayName, boolean required, String defaultValue, DataType type) {
		this.columnName = columnName;
		this.displayName = displayName;
		this.required = required;
		this.defaultValue = defaultValue;
		this.type = type;
	}
	
	@Override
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
	
	@Override
	public boolean equals(final Object obj) {
		// Required flag, type, default and markers are ignored, so two instances with the same key
		// and label count as the same target.
		if(obj instanceof MappingField && ((MappingField)obj).columnName.equals(this.columnName) && ((MappingField)obj).displayName.equals(this.displayName))
			return true;
		return false;
	}
	
	public final void setDefaultValue(final String value) {
		this.defaultValue = value;
	}
	
	public final String getDefaultValue() {
		return defaultValue;
	}
	
	public final DataType getType() {
		return type;
	}
	
	public final MappingField flag() {
		flagged = true;
		return this;
	}
	
	public final boolean isFlagged() {
		return flagged;
	}
	
	public final MappingField skip() {
		skipped = true;
		return this;
	}
	
	public final boolean isSkipped() {
		return skipped;
	}
	
	public final MappingField withHint(final String hint) {
		this.hint = hint;
		return this;
	}
	
	public final boolean hasHint() {
		// A hint counts as present whenever it is non-null, including an empty string.
		if(hint != null) return true;
		else return false;
	}
	
	public final String getHint() {
		return hint;
	}
}
