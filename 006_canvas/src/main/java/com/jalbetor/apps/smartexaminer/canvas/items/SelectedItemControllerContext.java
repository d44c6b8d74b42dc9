/*
 * Immutable value bundling an item controller with whether Ctrl and Shift were held, so one object
 * carries both the item and the modifier-key state.
 */
package com.jalbetor.apps.smartexaminer.canvas.items;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;

public class SelectedItemControllerContext {
    private final ItemController itemController;
    private final boolean isCtrlDown;
    private final boolean isShiftDown;

    /**
     * All three values are fixed here; a null controller is stored as given.
     */
    public SelectedItemControllerContext(ItemController itemController, boolean isCtrlDown, boolean isShiftDown) {
        this.itemController = itemController;
        this.isCtrlDown = isCtrlDown;
        this.isShiftDown = isShiftDown;
    }

    public ItemController getItemController() {
        return itemController;
    }

    public boolean isCtrlDown() {
        return isCtrlDown;
    }

    public boolean isShiftDown() {
        return isShiftDown;
    }
}
