package com.jalbetor.apps.smartexaminer.designer;

/**
 * How the sections of a paper are ordered when the exam is taken.
 */
public enum SectionArrangement {
	SEQUENTIAL,
	RANDOMIZED;

	/**
	 * Title-cased, as parseSectionArrangement and the settings table match on this text.
	 */
	@Override
	public final String toString() {
		return AppState.toTitleCase(super.toString());
	}
}
