/*
 * A polygon shape item with a side count. The count is set through the property interface, fires a
 * "sides" event only when it changes, and is saved to and loaded from JSON after the base shape
 * fields.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.items.shapes.Polygon;

import java.util.Objects;

import org.json.JSONObject;

public class PolygonShapeItem extends ShapeItem {

    private int sides;

    public PolygonShapeItem() {
        this(5);
    }

    public PolygonShapeItem(int sides) {
        this.sides = sides;
    }

    public int getSides() {
        return sides;
    }

    private void setSides(int sides) {
        // Both ints are boxed for the comparison, which here acts as plain equality.
        if (!Objects.equals(this.sides, sides)) {
            int oldSides = this.sides;
            this.sides = sides;
            firePropertyChange("sides", oldSides, sides);
        }
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        super.setPropertyValue(property, value);

        if (property.equals("sides")) {
            // The value is unboxed from an Integer, so a null or a non-Integer value throws.
            setSides((int) value);
        }
    }

    @Override
    protected void loadFromJSON(JSONObject obj) {
        super.loadFromJSON(obj);

        try {
            // Assigned directly, so loading fires no "sides" event; a missing key leaves the old
            // count.
            sides = obj.getInt("sides");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();

        try {
            obj.put("sides", sides);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String getName() {
        return "Irregular " + Polygon.getPolygonName(sides);
    }
}
