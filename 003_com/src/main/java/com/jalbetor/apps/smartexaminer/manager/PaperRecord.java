/*
 * Immutable list entry that pairs a paper id with its title; toString returns the title, so the
 * renderers and the filter see the title.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class PaperRecord implements Identifiable {
	private final long paperId;
	private final String title;


	PaperRecord(PaperMapDialog paperMapDialog, long paperId, String title) {
		this.paperId = paperId;
		this.title = title;
	}

	
	@Override
	public final long getId() {
		return this.paperId;
	}

	
	@Override
	public final String toString() {
		return this.title;
	}

}
