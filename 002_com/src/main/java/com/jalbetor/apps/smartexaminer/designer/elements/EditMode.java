package com.jalbetor.apps.smartexaminer.designer.elements;

/**
 * 
 * Designer mode types.
 * 
 */
public enum EditMode {
	/** Build mode */
	BUILD,

	/** Live mode */
	LIVE,
}
