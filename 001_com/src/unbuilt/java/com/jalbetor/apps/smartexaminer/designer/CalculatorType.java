/*
 * Calculator choices whose labels come from toString; fromLabel maps a label back and falls back
 * to SIMPLE when no label matches.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum CalculatorType {
	NONE,
	SIMPLE,
	ADVANCED,
	ADVANCED_PLUS_BASE;
	
	@Override
	public final String toString() {
		// ADVANCED_PLUS_BASE becomes "ADVANCED + BASE" before DesignerContext.formatLabel.
		return DesignerContext.formatLabel(super.toString().replaceAll("_", " ").replaceAll("PLUS", "+"));
	}
	
	public static CalculatorType fromLabel(String Label) {
		for (CalculatorType type : values()) {
			if (type.toString().equals(Label)) {
				return type;
			}
		}
		
		return SIMPLE;
	}
}
