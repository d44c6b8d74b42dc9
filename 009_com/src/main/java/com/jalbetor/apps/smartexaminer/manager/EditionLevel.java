/*
 * Edition tiers whose display text swaps underscores for spaces and PLUS for "+", so
 * ADVANCED_PLUS_BASE goes to title-casing as "ADVANCED + BASE".
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum EditionLevel
{
	NONE, 
	SIMPLE, 
	ADVANCED, 
	ADVANCED_PLUS_BASE;
	
    @Override
    public final String toString() {
        return AppUtil.toTitleCase(super.toString().replaceAll("_", " ").replaceAll("PLUS", "+"));
    }
}
