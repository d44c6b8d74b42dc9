/*
 * Extends the polygon controller, so an item gets both a SIDES value and an ARC value through
 * setModelProperty.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes;

public class RegularPolygonShapeItemController extends PolygonShapeItemController
{
    public static final String ARC = "arc";

    public void setArc(int value)
    {
        setModelProperty(ARC, value);
    }
}
