/*
 * A child view placed by a Droppable; storing new override bounds always calls the subclass's
 * updateView() so the view refreshes at once.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.awt.Rectangle;

public abstract class Draggable extends Droppable {
    protected Rectangle overrideBounds;

    public Draggable(Item item) {
        super(item);
    }

    public void setOverrideBounds(Rectangle bounds) {
        overrideBounds = bounds;
        updateView();
    }

    public abstract void updateView();

    public Rectangle getOverrideBounds() {
        return overrideBounds;
    }


}
