/*
 * Border styles written as lowercase names, such as dashed, with parsing that falls back to SOLID.
 */
package net.meldezo.tantlinger.audio;

public enum BorderStyle {
    NONE,
    SOLID,
    DOTTED,
    DASHED;

    private static BorderStyle defaultStyle;

    static {
        defaultStyle = SOLID;
    }

    @Override
    public final String toString() {
        return super.toString().toLowerCase();
    }

    /**
     * Case and surrounding spaces are ignored; text matching no style, such as dash, returns
     * defaultStyle.
     */
    public static BorderStyle parse(String text) {
        BorderStyle[] styles;
        int count = (styles = values()).length;

        for(int index = 0; index < count; ++index) {
            BorderStyle style;
            if ((style = styles[index]).toString().equalsIgnoreCase(text.trim())) {
                return style;
            }
        }

        return defaultStyle;
    }
}
