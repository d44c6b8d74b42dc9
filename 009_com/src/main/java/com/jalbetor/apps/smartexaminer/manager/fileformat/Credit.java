package com.jalbetor.apps.smartexaminer.manager.fileformat;

/**
 * The credit an accepted answer of a text entry question earns, as the designer writes it
 * ("FULL", "TWO THIRD", ...), from the best (rank 0) to NONE for an answer that earns nothing.
 */
public enum Credit {
	FULL, TWO_THIRD, HALF, ONE_THIRD, ONE_QUARTER, NONE;

	/** 0 for FULL up to 5 for NONE: the lower the rank, the better the credit. */
	public final int getRank() {
		return ordinal();
	}

	/** The credit named by the text (spaces or underscores, any case); NONE for other text. */
	public static Credit fromString(String text) {
		for (Credit credit : values()) {
			if (credit.name().equalsIgnoreCase(text.trim().replace(' ', '_'))) {
				return credit;
			}
		}
		return NONE;
	}
}
