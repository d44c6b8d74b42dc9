package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.UiUtils;

public enum ShuffleMode
{
    RANDOMIZED,
	SEQUENTIAL,
	;
	
	public final String toString() {
		return UiUtils.toDisplayName(super.toString());
	}
}
