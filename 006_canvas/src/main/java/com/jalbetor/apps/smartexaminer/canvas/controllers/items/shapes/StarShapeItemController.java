/*
 * Holds a star's ends, depth and arc as model properties; the ARC key has the same string as
 * RegularPolygonShapeItemController.ARC but is declared as its own constant.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes;

public class StarShapeItemController extends ShapeItemController
{
    public static final String ENDS = "ends";
    public static final String DEPTH = "depth";
    public static final String ARC = "arc";

    public void setEnds(int value)
    {
        setModelProperty(ENDS, value);
    }

    public void setDepth(int value)
    {
        setModelProperty(DEPTH, value);
    }

    public void setArc(int value)
    {
        setModelProperty(ARC, value);
    }
}
