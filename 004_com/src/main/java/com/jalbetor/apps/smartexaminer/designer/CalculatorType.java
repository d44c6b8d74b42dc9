/*
 * Calculator choices whose toString builds a display name from the constant name; fromDisplayName
 * turns that display name back into a constant.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum CalculatorType {
	
	NONE,
	SIMPLE,
	ADVANCED,
	ADVANCED_PLUS_BASE;
	
	@Override
	public final String toString() {
		// Display name: underscores become spaces and PLUS becomes "+" before
		// AppState.toDisplayText.
		return AppState.toTitleCase(super.toString().replaceAll("_", " ").replaceAll("PLUS", "+"));
	}
	
	public final static CalculatorType fromDisplayName(String desc) {	
		for (CalculatorType type : CalculatorType.values()) {
			if (type.toString().equals(desc))
				return type;
		}
		
		// Text that matches no display name, including null, falls back to SIMPLE.
		return SIMPLE;
	}
}
