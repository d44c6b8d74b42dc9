/*
 * Stage of a press, drag and release mouse gesture passed to MouseHandler callbacks.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum MouseEventPhase
{
	PRESSED,
	DRAGGED,
	RELEASED
}
