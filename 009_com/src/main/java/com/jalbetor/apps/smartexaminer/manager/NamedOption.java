/*
 * Option value with a name, a displayed description, an enabled flag, an int type and a tag that
 * can be changed later.
 */
package com.jalbetor.apps.smartexaminer.manager;

public final class NamedOption {
	private String name;
	private String description;
	private boolean enabled;
	private String tag;
	private int type;

	public NamedOption(String name, String description, boolean enabled,
			int type) {
		this(name, description, enabled, null, type);
	}

	private NamedOption(String name, String description, boolean enabled,
			String tag, int type) {
		this.name = name;
		this.description = description;
		this.enabled = enabled;
		this.tag = tag;
		this.type = type;
	}

	@Override
	public final String toString() {
		// Lists and combo boxes display the description, because Swing's default renderers use
		// toString.
		return description;
	}

	public final String getName() {
		return name;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final boolean equals(Object other) {
		// Only name and description are compared. Options that differ just in enabled, type or tag
		// are equal.
		if (other instanceof NamedOption) {
			NamedOption anotherOption = (NamedOption) other;
			if (anotherOption.name.equals(name)
					&& anotherOption.description.equals(description)) {
				return true;
			}
		}
		return false;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return tag;
	}
}
