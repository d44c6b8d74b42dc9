/*
 * Three horizontal alignments that print in lowercase; parsing ignores case and surrounding
 * spaces, and any unmatched text gives LEFT.
 */
package net.meldezo.tantlinger.audio;

public enum Alignment {
    LEFT, CENTER, RIGHT;
    
    private static Alignment defaultAlignment = LEFT;
    
    @Override
    public final String toString() {
        return super.toString().toLowerCase();
    }
    
    public static Alignment fromString(String string) {
        for(Alignment a : values()) {
            if (a.toString().equalsIgnoreCase(string.trim())) { 
                return a;
            }
        }
        return defaultAlignment;
    }

}
