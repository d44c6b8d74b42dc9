/*
 * Two shuffle modes; toString passes the constant name, such as RANDOMIZED, through
 * AppUtil.toTitleCase.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.AppUtil;

public enum ShuffleMode
{
    RANDOMIZED,
	SEQUENTIAL,
	;
	
	public final String toString() {
		return AppUtil.toTitleCase(super.toString());
	}
}
