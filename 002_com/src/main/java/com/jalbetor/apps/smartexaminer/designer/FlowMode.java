/*
 * Exam paper flow choices; toString swaps underscores for spaces and title-cases the name through
 * AppState.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum FlowMode
{
	FORCE_CONTINUOUS,
	CLIENT_CONTROLLED,
	SERVER_CONTROLLED;

    public final String toString()
    {
        return AppState.toTitleCase(super.toString().replace('_', ' '));
    }
}
