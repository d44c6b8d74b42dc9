/*
 * Base model for every canvas item, covering identity, fill and border styling, rotation, level,
 * layer name, visibility, bounds and opacity. Outside code changes values through
 * setPropertyValue, which maps string keys to private setters that fire a property change when the
 * value differs. Items are saved by toJSON and restored by loadFromJSON, which subclasses extend
 * by calling the parent first. clone and cloneInstance reuse this JSON round trip to copy an item,
 * giving either a new id or a new instance id.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items;

import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.AbstractModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class Item extends AbstractModel {
    /**
     * All four components are zero, so it is fully see-through; it stands in for null fill and
     * border colors.
     */
    public static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
    /**
     * Joins the id and the instance id in getFullId.
     */
    public static final String ID_SEPARATOR = "--";

    /**
     * Shared by an item and the copies made with cloneInstance, which differ only in instanceId.
     */
    private String id;
    private String instanceId;
    protected Color backgroundColor;
    protected BorderType borderType;
    protected Color borderColor;
    private int borderWidth;
    private Dimension borderRadius;
    private int level;
    protected int rotation;
    private String layerName;
    private boolean isVisible;
    private boolean isActive;
    private boolean isDuplicate;
    /**
     * Null until set; hasBounds reports this, and it is saved as an empty string.
     */
    private Rectangle bounds;
    private double opacity;
    /**
     * A one-way flag: setPropertyValue can set it, but nothing here clears it.
     */
    private boolean userChangedLayerName;

    /**
     * Level and rotation start at 0, bounds and layer name at null, and the item starts visible,
     * inactive and fully opaque.
     */
    public Item() {
        this.id = generateUUID();
        this.instanceId = generateUUID();
        this.backgroundColor = TRANSPARENT_COLOR;
        this.borderType = BorderType.LINE;
        this.borderColor = Color.BLACK;
        this.borderWidth = 1;
        this.isVisible = true;
        this.opacity = 1;
        this.borderRadius = new Dimension(0, 0);
    }

    public String getId() {
        return id;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getFullId() {
        return id + ID_SEPARATOR + instanceId;
    }

    private static String generateUUID() {
        // A dashless random UUID followed by the current time in milliseconds, so each call
        // produces a new value.
        return UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis();
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public BorderType getBorderType() {
        return borderType;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public Dimension getBorderRadius() {
        return borderRadius;
    }

    public boolean hasBorderRadius() {
        // A zero-by-zero radius counts as no rounding, as does null.
        return borderRadius != null && (borderRadius.getHeight() > 0 || borderRadius.getWidth() > 0);
    }

    public int getLevel() {
        return level;
    }

    public int getRotation() {
        return rotation;
    }

    public String getLayerName() {
        return layerName;
    }

    public boolean hasLayerName() {
        // Blank or whitespace-only names count as no name.
        return getLayerName() != null && !getLayerName().trim().isEmpty();
    }

    public boolean hasUserChangedLayerName() {
        return userChangedLayerName;
    }

    public boolean hasLevel() {
        // Zero and negative levels count as no level.
        return level > 0;
    }

    public boolean hasBounds() {
        return bounds != null;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDuplicate() {
        return isDuplicate;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public double getOpacity() {
        return opacity;
    }

    private void setId(String id) {
        this.id = id;
    }

    private void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    private void setBackgroundColor(Color backgroundColor) {
        if(!Objects.equals(this.backgroundColor, backgroundColor)) {
            Color oldBackgroundColor = this.backgroundColor;
            // A null color is stored and announced as the transparent color.
            backgroundColor = (backgroundColor == null ? TRANSPARENT_COLOR : backgroundColor);
            this.backgroundColor = backgroundColor;
            firePropertyChange("backgroundColor", oldBackgroundColor, backgroundColor);
        }
    }

    private void setBorderType(BorderType borderType) {
        if(!Objects.equals(this.borderType, borderType)) {
            BorderType oldBorderType = this.borderType;
            this.borderType = borderType;
            firePropertyChange("borderType", oldBorderType, borderType);
        }
    }

    private void setBorderColor(Color borderColor) {
        if(!Objects.equals(this.borderColor, borderColor)) {
            Color oldBorderColor = this.borderColor;
            borderColor = (borderColor == null ? TRANSPARENT_COLOR : borderColor);
            this.borderColor = borderColor;
            firePropertyChange("borderColor", oldBorderColor, borderColor);
        }
    }

    private void setBorderWidth(int borderWidth) {
        if(!Objects.equals(this.borderWidth, borderWidth)) {
            int oldBorderWidth = this.borderWidth;
            this.borderWidth = borderWidth;
            firePropertyChange("borderWidth", oldBorderWidth, borderWidth);
        }
    }

    private void setBorderRadius(Dimension borderRadius) {
        if(!Objects.equals(this.borderRadius, borderRadius)) {
            Dimension oldBorderRadius = this.borderRadius;
            this.borderRadius = borderRadius;
            firePropertyChange("borderRadius", oldBorderRadius, borderRadius);
        }
    }

    private void setLevel(int level) {
        if(!Objects.equals(this.level, level)) {
            int oldLevel = this.level;
            this.level = level;
            firePropertyChange("level", oldLevel, level);
        }
    }

    private void setRotation(int rotation) {
        // Rotation is kept in 0..359, so 450 becomes 90, -90 becomes 270 and 720 becomes 0.
        rotation = rotation % 360;
        if(rotation < 0) {
            rotation = 360 + rotation;
        }
        if(!Objects.equals(this.rotation, rotation)) {
            int oldRotation = this.rotation;
            this.rotation = rotation;
            firePropertyChange("rotation", oldRotation, rotation);
        }
    }

    private void setOpacity(double opacity) {
        // Values outside 0..1 are dropped without a change or an error.
        if(opacity < 0 || opacity > 1) {
            return;
        }
        if(!Objects.equals(this.opacity, opacity)) {
            double oldOpacity = this.opacity;
            this.opacity = opacity;
            firePropertyChange("opacity", oldOpacity, opacity);
        }
    }

    private void setLayerName(String layerName) {
        if(!Objects.equals(this.layerName, layerName)) {
            String oldLayerName = this.layerName;
            this.layerName = layerName;
            firePropertyChange("layerName", oldLayerName, layerName);
        }
    }

    /**
     * Ignores any value and always calls firePropertyChange, even when the flag was already set;
     * the event is named "layerName" and carries the old and new flag values.
     */
    private void setUserChangedLayerName() {
        boolean oldState = this.userChangedLayerName;
        this.userChangedLayerName = true;
        firePropertyChange("layerName", oldState, true);
    }

    private void setVisible(boolean isVisible) {
        if(this.isVisible != isVisible) {
            boolean oldIsVisible = this.isVisible;
            this.isVisible = isVisible;
            firePropertyChange("isVisible", oldIsVisible, isVisible);
        }
    }

    /**
     * These two change without firing an event, and setPropertyValue has no key for them; they are
     * set through loadFromJSON and cloneInstance.
     */
    private void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    private void setDuplicate(boolean isDuplicate) {
        this.isDuplicate = isDuplicate;
    }

    private void setBounds(Rectangle bounds) {
        if(!Objects.equals(this.bounds, bounds)) {
            Rectangle oldBounds = this.bounds;
            this.bounds = bounds;
            firePropertyChange("bounds", oldBounds, bounds);
        }
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        // Values are cast to each setter's type, so width, level and rotation need an Integer and
        // opacity a Double; unknown keys fall through so subclasses can handle their own keys
        // after calling this.
        switch (property) {
            case "backgroundColor":
                setBackgroundColor((Color) value);
                break;
            case "borderType":
                setBorderType((BorderType) value);
                break;
            case "borderColor":
                setBorderColor((Color) value);
                break;
            case "borderWidth":
                setBorderWidth((Integer) value);
                break;
            case "borderRadius":
                setBorderRadius((Dimension) value);
                break;
            case "level":
                setLevel((Integer) value);
                break;
            case "rotation":
                setRotation((Integer) value);
                break;
            case "layerName":
                // Any value is stored as its toString text.
                setLayerName(value.toString());
                break;
            case "isVisible":
                setVisible((Boolean) value);
                break;
            case "bounds":
                setBounds((Rectangle) value);
                break;
            case "opacity":
                setOpacity((double) value);
                break;
            case "userChangedLayerName":
                setUserChangedLayerName();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are assigned directly, so no change events fire. The JSON keys "visible", "active"
     * and "duplicate" differ from the field names. A missing or malformed key stops loading at
     * that point, keeping the fields read before it and the constructor values after it.
     */
    protected void loadFromJSON(JSONObject obj) {
        try {
            this.id = obj.getString("id");
            this.instanceId = obj.getString("instanceId");
            this.backgroundColor = toColor(obj.getString("backgroundColor"));
            this.borderType = BorderType.findBorderType(obj.getString("borderType"));
            this.borderColor = toColor(obj.getString("borderColor"));
            this.borderWidth = obj.getInt("borderWidth");
            // The border radius key may be absent, which leaves the radius null.
            this.borderRadius = toDimension(obj.has("borderRadius") ? obj.getString("borderRadius") : null);
            this.level = obj.getInt("level");
            this.rotation = obj.getInt("rotation");
            this.layerName = obj.getString("layerName");
            this.isVisible = obj.getBoolean("visible");
            this.isActive = obj.getBoolean("active");
            this.isDuplicate = obj.getBoolean("duplicate");
            this.bounds = toBounds(obj.getString("bounds"));
            this.opacity = Double.parseDouble(obj.getString("opacity"));
            this.userChangedLayerName = obj.getBoolean("userChangedLayerName");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", this.id);
            obj.put("instanceId", this.instanceId);
            // The class and controller class names are stored alongside the data; loadFromJSON
            // here does not read them.
            obj.put("className", this.getClass().getSimpleName());
            obj.put("class", this.getClass().getName());
            obj.put("controllerClass", this.getController().getClass().getName());
            obj.put("backgroundColor", toColorString(this.backgroundColor));
            obj.put("borderType", this.borderType.toString());
            obj.put("borderColor", toColorString(this.borderColor));
            obj.put("borderWidth", this.borderWidth);
            obj.put("borderRadius", toDimensionString(this.borderRadius));
            obj.put("level", this.level);
            obj.put("rotation", this.rotation);
            obj.put("layerName", this.layerName);
            obj.put("visible", this.isVisible);
            obj.put("active", this.isActive);
            obj.put("duplicate", this.isDuplicate);
            obj.put("bounds", toBoundsString(this.bounds));
            // Opacity is written as text and read back through Double.parseDouble.
            obj.put("opacity", this.opacity + "");
            obj.put("userChangedLayerName", this.userChangedLayerName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * The same JSON with a new id, for building an independent copy.
     */
    public JSONObject cloneJSON() {
        JSONObject json = toJSON();
        json.put("id", generateUUID());
        return json;
    }

    /**
     * Keeps the id, gives a new instance id and marks the copy as a duplicate.
     */
    public JSONObject cloneInstanceJSON() {
        JSONObject json = toJSON();
        json.put("instanceId", generateUUID());
        json.put("duplicate", true);
        return json;
    }

    public static String toColorString(Color c) {
        // Example: Color.BLACK becomes "0,0,0,255" and the transparent color becomes "0,0,0,0".
        return c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
    }

    public static Color toColor(String colorString) {
        // Expects four numbers in 0..255 in red, green, blue, alpha order, as toColorString writes
        // them.
        String[] parts = colorString.split(",");
        return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    protected String toBoundsString(Rectangle bounds) {
        // Null bounds become an empty string, which toBounds turns back into null.
        if(bounds == null) {
            return "";
        }
        return bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height;
    }

    protected Rectangle toBounds(String boundsString) {
        if(boundsString.trim().isEmpty()) {
            return null;
        }
        String[] parts = boundsString.split(",");
        // Example: "10,20,100,50" gives x 10, y 20, width 100 and height 50.
        return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    protected String toDimensionString(Dimension dimension) {
        if(dimension == null) {
            return "";
        }
        return dimension.width + "," + dimension.height;
    }

    protected Dimension toDimension(String dimensionString) {
        // Null or blank text gives no dimension, which hasBorderRadius treats as no rounding.
        if(dimensionString == null || dimensionString.trim().isEmpty()) {
            return null;
        }
        String[] parts = dimensionString.split(",");
        return new Dimension(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    /**
     * Copies the item by writing it to JSON and loading that into a new object of the runtime
     * class, which needs an accessible no-argument constructor. The copy gets a new id; any
     * failure is printed and null is returned.
     */
    @Override
    public Item clone() {
        JSONObject obj = toJSON();

        Item item = null;
        try {
            item = getClass().newInstance();
            item.loadFromJSON(obj);
            item.setId(generateUUID());
        } catch(Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * The same round trip as clone, but the copy keeps the id, gets a new instance id and is
     * marked as a duplicate.
     */
    public Item cloneInstance() {
        JSONObject obj = toJSON();

        Item item = null;
        try {
            item = getClass().newInstance();
            item.loadFromJSON(obj);
            item.setInstanceId(generateUUID());
            item.setDuplicate(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public <E extends Item> boolean isSame(E item) {
        // Two items match only when their runtime classes, ids and instance ids all match.
        return getClass() == item.getClass() && Objects.equals(this.id, item.getId()) && Objects.equals(this.instanceId, item.getInstanceId());
    }

    /**
     * Display name of the plain item; subclasses return their own.
     */
    public String getName() {
        return "Box";
    }
}
