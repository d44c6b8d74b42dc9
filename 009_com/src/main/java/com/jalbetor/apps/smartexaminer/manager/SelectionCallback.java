/*
 * Receives the chosen ids when Add is pressed with a non-empty selection.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface SelectionCallback
{
	abstract void receive(long[] selectedIds);
}
