/*
 * Whether the dialog accepts one chosen item or several.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum SelectionMode
{
	SINGLE, MULTIPLE
}
