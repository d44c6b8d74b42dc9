/*
 * Border style values are written in lowercase by toString; parse trims its input, matches names
 * case-insensitively and returns SOLID for any unrecognised text such as "double".
 */
package net.meldezo.tantlinger.audioplayer;

public enum BorderStyle {
	
	NONE,
	SOLID,
	DOTTED,
	DASHED;

	private static BorderStyle defaultBorderStyle = SOLID;
	
	@Override
	public final String toString() {
		return super.toString().toLowerCase();
	}
	
	public static BorderStyle parse(String s) {
		
		for (BorderStyle option : BorderStyle.values()) {
			if (option.toString().equalsIgnoreCase(s.trim())) {
				return option;
			}
		}
		return defaultBorderStyle;
	}
}
