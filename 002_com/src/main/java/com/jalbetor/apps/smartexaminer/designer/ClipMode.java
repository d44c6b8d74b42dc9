/*
 * Two modes, COPY and CUT; no behaviour is attached to them here.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum ClipMode {
	COPY, CUT,
}
