/*
 * Sets a group's member items; the varargs array goes to the models as one value.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items;

import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

public class GroupController extends ItemController{
    public final static String ITEMS = "items";

    public void setItems(Item... items){
        setModelProperty(ITEMS, items);
    }
}
