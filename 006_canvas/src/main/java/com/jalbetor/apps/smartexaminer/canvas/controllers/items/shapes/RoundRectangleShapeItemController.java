/*
 * Stores a rounded rectangle's corner arc width and height as two separate model properties,
 * ARC_WIDTH and ARC_HEIGHT, each written through setModelProperty.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes;

public class RoundRectangleShapeItemController extends ShapeItemController
{
    public static final String ARC_WIDTH = "arcWidth";
    public static final String ARC_HEIGHT = "arcHeight";

    public void setArcWidth(int width)
    {
        setModelProperty(ARC_WIDTH, width);
    }

    public void setArcHeight(int height)
    {
        setModelProperty(ARC_HEIGHT, height);
    }
}
