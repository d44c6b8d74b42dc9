/*
 * Lets a freeform shape item store its outline as a Point array, written through setModelProperty
 * under the POINTS key.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes;

import java.awt.Point;

public class CustomShapeItemController extends ShapeItemController
{
    public static final String POINTS = "points";

    public void setPoints(Point[] value)
    {
        setModelProperty(POINTS, value);
    }
}
