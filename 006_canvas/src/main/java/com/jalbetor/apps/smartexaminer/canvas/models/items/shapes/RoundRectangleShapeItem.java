/*
 * A rounded-rectangle item that holds a corner arc width and height, each defaulting to 20. The
 * setters limit both to 0 through MAX_ARC and announce changes through property change events.
 * Both values are saved to and restored from JSON after the base shape fields.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

import org.json.JSONObject;

public class RoundRectangleShapeItem extends ShapeItem {

    private int arcWidth;
    private int arcHeight;

    public RoundRectangleShapeItem() {
        this(20, 20);
    }

    public RoundRectangleShapeItem(int arcWidth, int arcHeight) {
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    private void setArcWidth(int arcWidth) {
        // Values outside 0 to MAX_ARC (200) are dropped silently, so 201 leaves the width
        // unchanged and fires nothing.
        if (arcWidth < 0 || arcWidth > MAX_ARC) {
            return;
        }

        if (this.arcWidth != arcWidth) {
            int oldArcWidth = this.arcWidth;
            this.arcWidth = arcWidth;
            firePropertyChange("arcWidth", oldArcWidth, arcWidth);
        }
    }

    private void setArcHeight(int arcHeight) {
        // Uses the same range rule as the width, checked independently.
        if (arcHeight < 0 || arcHeight > MAX_ARC) {
            return;
        }

        if (this.arcHeight != arcHeight) {
            int oldArcHeight = this.arcHeight;
            this.arcHeight = arcHeight;
            firePropertyChange("arcHeight", oldArcHeight, arcHeight);
        }
    }

    public int getArcWidth() {
        return arcWidth;
    }

    public int getArcHeight() {
        return arcHeight;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        super.setPropertyValue(property, value);

        // Handles only one arc key per call; any other key has already been offered to the base
        // class and is otherwise ignored.
        if (property.equals("arcWidth")) {
            setArcWidth((int) value);
        } else if (property.equals("arcHeight")) {
            setArcHeight((int) value);
        }
    }

    @Override
    protected void loadFromJSON(JSONObject obj) {
        super.loadFromJSON(obj);

        try {
            // Read in order without the setters, so there is no range check and no event; if only
            // "arcHeight" is missing, the width is still updated.
            arcWidth = obj.getInt("arcWidth");
            arcHeight = obj.getInt("arcHeight");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();

        try {
            obj.put("arcWidth", arcWidth);
            obj.put("arcHeight", arcHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String getName() {
        return "Round Rectangle";
    }
}
