/*
 * Volume control mode written in lowercase; parse trims and matches case-insensitively, and
 * returns DEFAULT, which is FULL, for unrecognised text.
 */
package net.meldezo.tantlinger.audioplayer;

public enum VolumeControls {
	
	NONE,
	FULL;
	
	public static final VolumeControls	DEFAULT = FULL;

	@Override
	public final String toString() {
		return super.toString().toLowerCase();
	}
	
	public static VolumeControls parse(String s) {
		
		for (VolumeControls option : VolumeControls.values()) {
			if (option.toString().equalsIgnoreCase(s.trim())) {
				return option;
			}
		}
		return DEFAULT;
	}
	
}
