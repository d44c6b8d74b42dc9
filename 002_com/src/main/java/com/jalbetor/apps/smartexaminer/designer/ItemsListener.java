/*
 * Callback that receives the array of tree items chosen in a selection.
 */
package com.jalbetor.apps.smartexaminer.designer;

public interface ItemsListener {
    void onItemsSelected(TreeItem[] items);
}
