/*
 * Controller for one canvas item. Its setters for fill, border, level, rotation, layer name,
 * visibility, bounds, opacity and corner radius each forward a named property to every registered
 * model. The image, text and group controllers extend it with their own properties. getItem treats
 * the first registered model as the item, so the item must be registered before any other model.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items;

import com.jalbetor.apps.smartexaminer.canvas.controllers.AbstractController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

public class ItemController extends AbstractController {
    public final static String BACKGROUND_COLOR = "backgroundColor";
    public final static String BORDER_TYPE = "borderType";
    public final static String BORDER_COLOR = "borderColor";
    public final static String BORDER_WIDTH = "borderWidth";
    public final static String LEVEL = "level";
    public final static String ROTATION = "rotation";
    public final static String LAYER_NAME = "layerName";
    public final static String USER_CHANGED_LAYER_NAME = "userChangedLayerName";
    public final static String IS_VISIBLE = "isVisible";
    public final static String BOUNDS = "bounds";
    public final static String OPACITY = "opacity";
    public final static String BORDER_RADIUS = "borderRadius";

    public void setBackgroundColor(Color color){
        setModelProperty(BACKGROUND_COLOR, color);
    }

    public void setBorderType(BorderType type){
        setModelProperty(BORDER_TYPE, type);
    }

    public void setBorderColor(Color color){
        setModelProperty(BORDER_COLOR, color);
    }

    public void setBorderWidth(int borderWidth){
        setModelProperty(BORDER_WIDTH, borderWidth);
    }

    public void setLevel(int level){
        // The level is sent as a raw int with no range check here.
        setModelProperty(LEVEL, level);
    }

    public void setRotation(int rotation){
        setModelProperty(ROTATION, rotation);
    }

    public void setLayerName(String name){
        setModelProperty(LAYER_NAME, name);
    }

    public void setUserChangedLayerName(){
        // Sends true to mark the layer name as user-set; this class offers no call that sends
        // false.
        setModelProperty(USER_CHANGED_LAYER_NAME, true);
    }

    public void setVisible(boolean visible){
        setModelProperty(IS_VISIBLE, visible);
    }

    public void setBounds(Rectangle bounds){
        setModelProperty(BOUNDS, bounds);
    }

    public void setOpacity(double opacity){
        // Opacity is boxed as a Double, while the int setters box to Integer, so receivers must
        // cast to the matching wrapper type.
        setModelProperty(OPACITY, opacity);
    }

    public void setBorderRadius(Dimension dimension){
        setModelProperty(BORDER_RADIUS, dimension);
    }

    public Item getItem() {
        // Throws IllegalStateException when no model is registered and ClassCastException when the
        // first model is not an Item.
        return (Item) getFirstModel();
    }

}
