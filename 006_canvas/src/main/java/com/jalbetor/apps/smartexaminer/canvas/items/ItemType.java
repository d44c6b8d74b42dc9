/*
 * Lists three item roles and maps an exact, case-sensitive constant name to one, returning null
 * otherwise.
 */
package com.jalbetor.apps.smartexaminer.canvas.items;

public enum ItemType {
    STATIC, DRAGGABLE, DROPPABLE;

    public static ItemType findItemType(String type) {
        for (ItemType it : values()) {
            if (it.toString().equals(type)) {
                return it;
            }
        }
        return null;
    }
}
