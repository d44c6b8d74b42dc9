/*
 * An ellipse shape; only its display name differs from the base shape.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

public class EllipseShapeItem extends ShapeItem
{
	@Override
	public String getName()
	{
		return "Ellipse";
	}
}
