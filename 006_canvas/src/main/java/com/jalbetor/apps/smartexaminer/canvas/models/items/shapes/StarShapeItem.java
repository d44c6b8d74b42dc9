/*
 * A star shape item with a number of ends, an inner depth and a corner arc. Each is set through
 * the property interface with change events and saved to JSON after the base shape fields. Depth
 * is clamped against the current drawing area, so the value it accepts depends on the bounds,
 * margin and stroke width at the moment it is set.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

import java.awt.Rectangle;

import org.json.JSONObject;

public class StarShapeItem extends ShapeItem {

    public static final int MIN_ENDS = 3;
    public static final int MAX_ENDS = 20;

    private int ends;
    private int depth;
    private int arc;

    public StarShapeItem() {
        this(5);
    }

    public StarShapeItem(int ends) {
        this(ends, 0);
    }

    public StarShapeItem(int ends, int arc) {
        // Delegates with a depth of -1, so the no-argument constructor gives 5 ends, depth -1 and
        // arc 0.
        this(ends, -1, arc);
    }

    public StarShapeItem(int ends, int depth, int arc) {
        this.ends = ends;
        this.depth = depth;
        this.arc = arc;
    }

    public void setEnds(int ends) {

        if (this.ends != ends) {
            int oldEnds = this.ends;
            this.ends = ends;
            firePropertyChange("ends", oldEnds, ends);
        }
    }

    public void setArc(int arc) {
        // Arcs outside 0 to 50 are ignored and fire no event.
        if (arc < 0 || arc > 50) {
            return;
        }

        if (this.arc != arc) {
            int oldArc = this.arc;
            this.arc = arc;
            firePropertyChange("arc", oldArc, arc);
        }
    }

    // -1 is accepted, as used by the default constructors
    public void setDepth(int depth) {
        if (depth < -1) {
            return;
        }

        int newDepth = depth;

        Rectangle bounds = getDrawBounds();

        // Caps the depth at half the shorter draw side; with draw bounds of 86x46, a depth of 40
        // becomes 23.
        if (depth > Math.min(bounds.width, bounds.height) / 2) {
            newDepth = Math.min(bounds.width, bounds.height) / 2;
        }

        if (this.depth != newDepth) {
            int oldDepth = this.depth;
            this.depth = newDepth;
            firePropertyChange("depth", oldDepth, newDepth);
        }
    }

    public int getEnds() {
        return ends;
    }

    public int getDepth() {
        return depth;
    }

    public int getArc() {
        return arc;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        super.setPropertyValue(property, value);

        if (property.equals("ends")) {
            setEnds((int) value);
        } else if (property.equals("depth")) {
            setDepth((int) value);
        } else if (property.equals("arc")) {
            setArc((int) value);
        }
    }

    @Override
    protected void loadFromJSON(JSONObject obj) {
        super.loadFromJSON(obj);

        try {
            // Direct assignment skips the depth clamp and the arc range check, so loaded values
            // are kept as stored.
            ends = obj.getInt("ends");

            depth = obj.getInt("depth");

            arc = obj.getInt("arc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();

        try {
            obj.put("ends", ends);
            obj.put("depth", depth);
            obj.put("arc", arc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String getName() {
        return "Star";
    }
}
