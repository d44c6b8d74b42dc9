/*
 * Adds a side count, stored under the SIDES key, to the inherited shape setters;
 * RegularPolygonShapeItemController builds on it.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes;

public class PolygonShapeItemController extends ShapeItemController
{
    public static final String SIDES = "sides";

    public void setSides(int value)
    {
        setModelProperty(SIDES, value);
    }
}
