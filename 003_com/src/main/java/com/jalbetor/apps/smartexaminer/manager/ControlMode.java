/*
 * Lists three control modes whose display text is the constant name with underscores turned into
 * spaces, passed through AppUtil.toTitleCase.
 */
package com.jalbetor.apps.smartexaminer.manager;

/**
 * Enumeration for the available control modes.
 */
public enum ControlMode {
	
	FORCE_CONTINUOUS, 
	
	CLIENT_CONTROLLED, 
	
	SERVER_CONTROLLED;
	
	@Override
	public final String toString() {
		final String value = super.toString();
		return AppUtil.toTitleCase(value.replace('_',' '));
	}
}
