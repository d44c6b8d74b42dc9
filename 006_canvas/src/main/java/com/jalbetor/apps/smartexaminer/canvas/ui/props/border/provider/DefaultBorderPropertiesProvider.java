/*
 * Maps the border-style settings onto an item's own border fields. Every getter reads straight
 * from the Item model, and every save call goes through the ItemController setter for the same
 * field, so changes reach the model through its controller rather than by writing to the Item. One
 * shared instance is used, since the class keeps no state.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props.border.provider;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.awt.Color;
import java.awt.Dimension;

public class DefaultBorderPropertiesProvider implements BorderPropertiesProvider {

    /**
     * Created eagerly when the class loads; the private constructor below keeps it the only
     * instance.
     */
    private final static DefaultBorderPropertiesProvider instance = new DefaultBorderPropertiesProvider();

    private DefaultBorderPropertiesProvider() {
    }

    public static DefaultBorderPropertiesProvider getInstance() {
        return instance;
    }

    @Override
    public Color getColor(Item item) {
        return item.getBorderColor();
    }

    @Override
    public BorderType getType(Item item) {
        return item.getBorderType();
    }

    @Override
    public int getSize(Item item) {
        // The size setting is the item's border width.
        return item.getBorderWidth();
    }

    @Override
    public Dimension getBorderRadius(Item item) {
        return item.getBorderRadius();
    }

    @Override
    public void saveColor(Color color, ItemController itemController) {
        itemController.setBorderColor(color);
    }

    @Override
    public void saveType(BorderType type, ItemController itemController) {
        itemController.setBorderType(type);
    }

    @Override
    public void saveSize(int size, ItemController itemController) {
        itemController.setBorderWidth(size);
    }

    @Override
    public void saveBorderRadius(Dimension value, ItemController itemController) {
        itemController.setBorderRadius(value);
    }
}
