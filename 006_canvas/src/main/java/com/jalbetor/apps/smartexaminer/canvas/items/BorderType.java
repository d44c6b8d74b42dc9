/*
 * Lists four border styles and maps an exact, case-sensitive constant name back to one, or null.
 */
package com.jalbetor.apps.smartexaminer.canvas.items;

public enum BorderType {
    NONE, LINE, DOTTED, DASHED;

    public static BorderType findBorderType(String type) {
        for (BorderType bt : values()) {
            if (bt.toString().equals(type)) {
                return bt;
            }
        }
        return null;
    }
}
