/*
 * Two-valued option written in lowercase, true or false, whose parser treats any unrecognized text
 * as FALSE.
 */
package net.meldezo.tantlinger.audio;

public enum BooleanOption {
    TRUE,
    FALSE;

    @Override
    public final String toString() {
        return super.toString().toLowerCase();
    }

    /**
     * Matching ignores case and surrounding spaces.
     */
    public static BooleanOption parse(String text) {
        BooleanOption[] options;
        int count = (options = values()).length;

        for(int index = 0; index < count; ++index) {
            BooleanOption option;
            if ((option = options[index]).toString().equalsIgnoreCase(text.trim())) {
                return option;
            }
        }

        return FALSE;
    }
}
