/*
 * Lists two drag-and-drop modes and maps an exact, case-sensitive constant name to one, or null.
 */
package com.jalbetor.apps.smartexaminer.canvas.items;

public enum DragDropMode {
    SINGLE, MULTIPLE;

    public static DragDropMode findDropMode(String mode) {
        for (DragDropMode dm : values()) {
            if (dm.toString().equals(mode)) {
                return dm;
            }
        }
        return null;
    }
}
