/*
 * Alignment option written in lowercase by toString; parse trims its input and matches names
 * case-insensitively, so " Right " gives RIGHT, and it falls back to LEFT.
 */
package net.meldezo.tantlinger.audioplayer;

public enum Alignment {
	
	LEFT,
	CENTER,
	RIGHT;

	private static Alignment	defaultAlignment = LEFT;
	
	@Override
	public final String toString() {
		return super.toString().toLowerCase();
	}
	
	public static Alignment parse(String s) {
		
		for (Alignment option : Alignment.values()) {
			if (option.toString().equalsIgnoreCase(s.trim())) {
				return option;
			}
		}
		return defaultAlignment;
	}
}
