/*
 * Combines several items into one item that holds a copy of each as an item controller. Building
 * from items sorts the copies by level, highest first, then measures the union of their bounds and
 * rewrites each child's bounds relative to the union's top-left corner. Children are saved as a
 * nested "items" JSON array and rebuilt from it in stored order.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group extends Item {
    private ItemController[] items;

    public Group() {

    }

    /**
     * Exactly one item is rejected; the children are copied first because the bounds are measured
     * from the copies.
     */
    public Group(Item... items) {
        if(items.length == 1) {
            throw new UnsupportedOperationException("A group must have more than one item");
        }
        setItems(items);
        Rectangle bounds = calculateBounds();
        adjustBoundsForItems(bounds);
    }

    private void setItems(Item[] items) {
        // Each child is rebuilt from cloneJSON, so the group holds new items with fresh ids rather
        // than the ones passed in.
        Item[] sortedItems = Arrays.stream(items).sorted(Comparator.comparing(Item::getLevel).reversed()).toArray(size -> new Item[size]);
        this.items = new ItemController[sortedItems.length];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = ItemFactory.createItemFromJSON(sortedItems[i].cloneJSON());
        }
    }

    /**
     * Keeps the stored order with no re-sorting.
     */
    private void setItems(JSONArray itemsArray) {
        this.items = new ItemController[itemsArray.length()];
        for (int i = 0; i < this.items.length; i++) {
            this.items[i] = ItemFactory.createItemFromJSON(itemsArray.getJSONObject(i));
        }
    }

    private Rectangle calculateBounds() {
        // Starts from the first child's bounds; getBounds on the union gives the smallest integer
        // rectangle enclosing all children.
        Rectangle2D bounds = this.items[0].getItem().getBounds();
        for (ItemController itemController : items) {
            bounds = bounds.createUnion(itemController.getItem().getBounds());
        }
        return bounds.getBounds();
    }

    private void adjustBoundsForItems(Rectangle bounds) {
        for (ItemController itemController : items) {
            Rectangle rect = itemController.getItem().getBounds();
            // Example: children at (10,20) and (50,5) give a union corner of (10,5), so the first
            // child moves to (0,15).
            rect.translate(-bounds.x, -bounds.y);
            itemController.setBounds(rect);
        }
    }

    public ItemController[] getItems() {
        return items;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        super.setPropertyValue(property, value);

        // Only the "items" key is handled here, after the parent has seen every key; new items are
        // copied and sorted but the bounds are not recomputed.
        if(property.equals("items")) {
            setItems((Item[]) value);
        }
    }

    @Override
    protected void loadFromJSON(JSONObject obj) {
        super.loadFromJSON(obj);

        try {
            JSONArray itemsArray = obj.getJSONArray("items");
            setItems(itemsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();

        try {
            JSONArray itemsArray = new JSONArray();
            for (ItemController itemController : items) {
                itemsArray.put(itemController.getItem().toJSON());
            }
            obj.put("items", itemsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String getName() {
        return "Group";
    }
}
