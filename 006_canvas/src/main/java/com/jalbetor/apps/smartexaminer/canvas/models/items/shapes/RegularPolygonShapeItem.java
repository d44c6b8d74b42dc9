/*
 * A regular polygon item that adds an arc value to the inherited side count. The arc is kept
 * between 0 and 200 by its setter, fires "arc" events when it changes, and is saved to JSON after
 * the inherited fields.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.items.shapes.Polygon;

import org.json.JSONObject;

// using regular shapes
public class RegularPolygonShapeItem extends PolygonShapeItem {

    private int arc;

    /**
     * Implicitly runs the parent's no-argument constructor, so the item starts with five sides and
     * arc 0.
     */
    public RegularPolygonShapeItem() {

    }

    public RegularPolygonShapeItem(int sides) {
        this(sides, 0);
    }

    public RegularPolygonShapeItem(int sides, int arc) {
        super(sides);

        this.arc = arc;
    }

    public void setArc(int arc) {
        // Out-of-range values are ignored and fire no event; for example, 250 leaves the arc
        // unchanged.
        if (arc < 0 || arc > 200) {
            return;
        }

        if (this.arc != arc) {
            int oldArt = this.arc;
            this.arc = arc;
            firePropertyChange("arc", oldArt, arc);
        }
    }

    public int getArc() {
        return arc;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        super.setPropertyValue(property, value);

        if (property.equals("arc")) {
            setArc((int) value);
        }
    }

    @Override
    protected void loadFromJSON(JSONObject obj) {
        super.loadFromJSON(obj);

        try {
            // Bypasses setArc, so a loaded arc is neither range-checked nor announced.
            arc = obj.getInt("arc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();

        try {
            obj.put("arc", arc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String getName() {
        return "Regular " + Polygon.getPolygonName(getSides());
    }
}
