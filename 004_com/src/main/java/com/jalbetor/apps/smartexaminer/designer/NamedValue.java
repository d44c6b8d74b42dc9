package com.jalbetor.apps.smartexaminer.designer;

/**
 * A mapping between a key, which is also a name, and a value. It also has an
 * extra parameter which can be used at one's discretion.
 */
public final class NamedValue {
	
	private String name;
	private Object value;
	/**
	 * Not set by the constructor, so it is null until setExtra.
	 */
	private Object extra;
	
	public NamedValue(String key, Object value) {
		this.name = key;
		this.value = value;
	}
	
	public final String getName() {
		return this.name;
	}
	
	/**
	 * Returns the label to show for this value, which is its name.
	 */
	public final String getLabel() {
		return this.name;
	}
	
	public final Object getValue() {
		return this.value;
	}
	
	public final void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * Returns the name so a plain list or combo box shows it.
	 */
	@Override
	public final String toString() {
		return this.name;
	}
	
	public final void setExtra(Object object) {
		this.extra = object;
	}
	
	public final Object getExtra() {
		return this.extra;
	}
}
