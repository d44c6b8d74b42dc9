/*
 * Reads four border-style settings of an item (color, line type, thickness, corner radius) from
 * its model and writes them back through its controller; each implementation decides which item
 * fields back those settings.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props.border.provider;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.awt.Color;
import java.awt.Dimension;

public interface BorderPropertiesProvider {

    Color getColor(Item item);
    BorderType getType(Item item);
    int getSize(Item item);
    Dimension getBorderRadius(Item item);

    void saveColor(Color color, ItemController itemController);
    void saveType(BorderType type, ItemController itemController);
    void saveSize(int size, ItemController itemController);
    void saveBorderRadius(Dimension value, ItemController itemController);
}
