/*
 * Pairs a combo-box caption with a separator character; toString returns the caption for display,
 * while getSeparator supplies the character.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class SeparatorOption2 {
    
    private String label;
    private char separatorChar;

    public SeparatorOption2(String caption, char character) {
        label = caption;
        separatorChar = character;
    }

    @Override
    public final String toString() {
        return label;
    }

    public final char getSeparator() {
        return separatorChar;
    }
    
}
