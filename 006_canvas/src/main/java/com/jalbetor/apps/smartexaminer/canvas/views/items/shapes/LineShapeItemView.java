/*
 * paintComponent draws a single line in the item's stroke colour, from the left to the right edge
 * of the draw bounds at their vertical middle. It runs after the superclass paint and before
 * postPaintComponent. The rotation is applied with a new transform kept in the inherited transform
 * field.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.LineShapeItemController;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * Draws a level line across the middle of the draw bounds, turned about the view's centre by the
 * item's rotation.
 */
public class LineShapeItemView extends ShapeItemView {

    public LineShapeItemView(LineShapeItemController controller) {
        super(controller);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        Rectangle bounds = getDrawBounds();
        // The middle is worked out in double precision, so bounds with y 10 and height 5 give
        // 12.5.
        double y = bounds.y + bounds.height / 2.0;
        Shape line = new Line2D.Double(bounds.x, y, bounds.x + bounds.width, y);
        transform = new AffineTransform();
        // getWidth() / 2 is integer division, so a 101-pixel-wide view turns about x 50.
        transform.rotate(Math.toRadians(shapeItem.getRotation()), getWidth() / 2, getHeight() / 2);
        line = transform.createTransformedShape(line);

        g2d.setPaint(shapeItem.getStrokeColor());
        g2d.draw(line);

        postPaintComponent(g2d);
    }
}
