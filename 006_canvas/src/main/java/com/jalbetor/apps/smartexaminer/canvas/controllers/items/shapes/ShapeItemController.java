/*
 * Common base for the shape item controllers in this package: each setter writes one styling value
 * by passing a key constant and the value to the inherited setModelProperty, so these constant
 * strings are the property keys the values travel under.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;

import java.awt.Color;

/**
 * Abstract, so only concrete shapes are created; subclasses add their own keys on top of these
 * five.
 */
public abstract class ShapeItemController extends ItemController
{
    public static final String MARGIN = "margin";
    public static final String FILL_COLOR = "fillColor";
    public static final String STROKE_WIDTH = "strokeWidth";
    public static final String STROKE_COLOR = "strokeColor";
    public static final String STROKE_TYPE = "strokeType";

    public void setMargin(int margin)
    {
        setModelProperty(MARGIN, margin);
    }

    public void setFillColor(Color color)
    {
        setModelProperty(FILL_COLOR, color);
    }

    public void setStrokeWidth(int width)
    {
        setModelProperty(STROKE_WIDTH, width);
    }

    public void setStrokeColor(Color color)
    {
        setModelProperty(STROKE_COLOR, color);
    }

    public void setStrokeType(BorderType type)
    {
        setModelProperty(STROKE_TYPE, type);
    }
}
