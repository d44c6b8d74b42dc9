/*
 * Contract for objects that expose a long identifier through getIdentifier.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface Identifiable {
	public long getIdentifier();
}
