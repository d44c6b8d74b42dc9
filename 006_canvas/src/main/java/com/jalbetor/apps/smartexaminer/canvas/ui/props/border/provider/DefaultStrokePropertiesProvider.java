/*
 * Maps the border-style settings onto the stroke of a shape item instead of its border, so the
 * same calls can edit either. Every getter casts the Item to ShapeItem, and every save casts the
 * controller to ShapeItemController, so any other kind of item or controller fails with a
 * ClassCastException. Corner radius has no stroke counterpart here.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props.border.provider;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.ShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.ShapeItem;

import java.awt.Color;
import java.awt.Dimension;

public class DefaultStrokePropertiesProvider implements BorderPropertiesProvider {

    /**
     * Stateless, so one eagerly created instance is shared through getInstance().
     */
    private final static DefaultStrokePropertiesProvider instance = new DefaultStrokePropertiesProvider();

    private DefaultStrokePropertiesProvider() {
    }

    public static DefaultStrokePropertiesProvider getInstance() {
        return instance;
    }

    @Override
    public Color getColor(Item item) {
        return ((ShapeItem) item).getStrokeColor();
    }

    @Override
    public BorderType getType(Item item) {
        return ((ShapeItem) item).getStrokeType();
    }

    @Override
    public int getSize(Item item) {
        return ((ShapeItem) item).getStrokeWidth();
    }

    @Override
    public Dimension getBorderRadius(Item item) {
        // Callers receive null for the radius of any shape item.
        return null;
    }

    @Override
    public void saveColor(Color color, ItemController itemController) {
        ((ShapeItemController) itemController).setStrokeColor(color);
    }

    @Override
    public void saveType(BorderType type, ItemController itemController) {
        ((ShapeItemController) itemController).setStrokeType(type);
    }

    @Override
    public void saveSize(int size, ItemController itemController) {
        ((ShapeItemController) itemController).setStrokeWidth(size);
    }

    @Override
    public void saveBorderRadius(Dimension value, ItemController itemController) {

    }
}
