/*
 * An abstract base for shape items that holds margin, fill and stroke styling. It maps property
 * names to setters that fire change events only on real changes, and it computes the inner drawing
 * rectangle. It writes and reads these fields in JSON after the parent Item's own fields.
 * Subclasses extend setPropertyValue, loadFromJSON and toJSON by calling the super version first
 * and then handling their own keys, so one JSON object carries the fields of every level.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Objects;

import org.json.JSONObject;

public abstract class ShapeItem extends Item {

    /**
     * The upper arc limit used by RoundRectangleShapeItem's setters.
     */
    public static final int MAX_ARC = 200;

    private int margin;
    /**
     * Each new instance takes its fill from Util.generateRandomColor(); loading from JSON replaces
     * it.
     */
    private Color fillColor = Util.generateRandomColor();
    private int strokeWidth = 1;
    private Color strokeColor = Color.BLACK;
    private BorderType strokeType = BorderType.LINE;

    private void setMargin(int margin) {
        // Compares before assigning so that listeners hear only about actual changes, and keeps
        // the old value so it can be reported.
        if (this.margin != margin) {
            int oldMargin = this.margin;
            this.margin = margin;
            firePropertyChange("margin", oldMargin, margin);
        }
    }

    private void setFillColor(Color fillColor) {
        // Objects.equals handles null on either side, so replacing null with null fires nothing.
        if (!Objects.equals(this.fillColor, fillColor)) {
            Color oldFillColor = this.fillColor;
            this.fillColor = fillColor;
            firePropertyChange("fillColor", oldFillColor, fillColor);
        }
    }

    private void setStrokeWidth(int strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            int oldStrokeWidth = this.strokeWidth;
            this.strokeWidth = strokeWidth;
            firePropertyChange("strokeWidth", oldStrokeWidth, strokeWidth);
        }
    }

    private void setStrokeColor(Color strokeColor) {
        if (!Objects.equals(this.strokeColor, strokeColor)) {
            Color oldStrokeColor = this.strokeColor;
            this.strokeColor = strokeColor;
            firePropertyChange("strokeColor", oldStrokeColor, strokeColor);
        }
    }

    private void setStrokeType(BorderType strokeType) {
        if (!Objects.equals(this.strokeType, strokeType)) {
            BorderType oldStrokeType = this.strokeType;
            this.strokeType = strokeType;
            firePropertyChange("strokeType", oldStrokeType, strokeType);
        }
    }

    public int getMargin() {
        return margin;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public BorderType getStrokeType() {
        return strokeType;
    }

    // Area inside the item bounds, less margin and stroke on each side
    public Rectangle getDrawBounds() {
        // For bounds of 100x60 with margin 5 and stroke width 2, this gives x = y = 7, width 86
        // and height 46. The origin is relative to the item, and bounds narrower than twice the
        // margin plus stroke give a negative size.
        int x = getMargin() + getStrokeWidth();
        int y = getMargin() + getStrokeWidth();
        int width = getBounds().width - 2 * getMargin() - 2 * getStrokeWidth();
        int height = getBounds().height - 2 * getMargin() - 2 * getStrokeWidth();
        return new Rectangle(x, y, width, height);
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        super.setPropertyValue(property, value);
        // Unknown names are ignored, which leaves them to subclasses. Each cast needs the matching
        // type, and a null value for an int property throws.
        switch (property) {
            case "margin":
                setMargin((int) value);
                break;

            case "fillColor":
                setFillColor((Color) value);
                break;

            case "strokeWidth":
                setStrokeWidth((int) value);
                break;

            case "strokeColor":
                setStrokeColor((Color) value);
                break;

            case "strokeType":
                setStrokeType((BorderType) value);
                break;
        }
    }

    @Override
    protected void loadFromJSON(JSONObject obj) {
        super.loadFromJSON(obj);

        try {
            // Fields are assigned directly, so no change events fire. A missing or invalid key
            // throws and stops the remaining reads, keeping the earlier assignments and the old
            // values of the later fields.
            margin = obj.getInt("margin");
            fillColor = toColor(obj.getString("fillColor"));
            strokeColor = toColor(obj.getString("strokeColor"));
            strokeWidth = obj.getInt("strokeWidth");
            strokeType = BorderType.findBorderType(obj.getString("strokeType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject obj = super.toJSON();

        try {
            obj.put("margin", margin);
            obj.put("fillColor", toColorString(fillColor));
            obj.put("strokeColor", toColorString(strokeColor));
            obj.put("strokeWidth", strokeWidth);
            // A null strokeType throws here and is caught, leaving that key out while the earlier
            // keys remain.
            obj.put("strokeType", strokeType.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}
