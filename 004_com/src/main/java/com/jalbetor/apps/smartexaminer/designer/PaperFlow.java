/*
 * Paper-flow choices; toString replaces underscores with spaces, then applies
 * AppState.toTitleCase, giving the text parsePaperFlow matches.
 */
package com.jalbetor.apps.smartexaminer.designer;

/**
 * Establishes Paper Flow capability.
 * 
 */
public enum PaperFlow {
	FORCE_CONTINUOUS,
	CLIENT_CONTROLLED,
	SERVER_CONTROLLED;

	@Override
	public final String toString() {
		return AppState.toTitleCase(super.toString().replace('_', ' '));
	}
}
