/*
 * Lists the two clipboard modes, copy and cut.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum ClipboardMode {

	COPY, CUT;

}
