/*
 * A line shape whose drawing area is inset by the margin only.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

import java.awt.Rectangle;

public class LineShapeItem extends ShapeItem
{
	@Override
	public Rectangle getDrawBounds()
	{
		// Stroke width is not subtracted here, so bounds of 100x60 with margin 5 give (5, 5, 90,
		// 50).
		int x = getMargin();
		int y = getMargin();
		int width = getBounds().width - 2 * getMargin();
		int height = getBounds().height - 2 * getMargin();
		return new Rectangle(x, y, width, height);
	}

	@Override
	public String getName()
	{
		return "Line";
	}
}
