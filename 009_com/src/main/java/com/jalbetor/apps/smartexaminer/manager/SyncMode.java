/*
 * Constants display as title-cased text, with underscores turned into spaces.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum SyncMode {
	FORCE_CONTINUOUS,
	CLIENT_CONTROLLED,
	SERVER_CONTROLLED;

	@Override
	public final String toString() {
		return AppUtil.toTitleCase(super.toString().replace('_', ' '));
	}
}
