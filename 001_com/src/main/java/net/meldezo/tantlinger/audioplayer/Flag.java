/*
 * Two-state option written as "true" or "false"; parse matches case-insensitively after trimming,
 * and any other text, including "yes" or "", yields FALSE.
 */
package net.meldezo.tantlinger.audioplayer;

public enum Flag {
	
	TRUE,
	FALSE;

	@Override
	public final String toString() {
		return super.toString().toLowerCase();
	}
	
	public static Flag parse(String s) {
		
		for (Flag option : Flag.values()) {
			if (option.toString().equalsIgnoreCase(s.trim())) {
				return option;		
			}
		}
		return FALSE;	// default: FALSE
	}
	
}
