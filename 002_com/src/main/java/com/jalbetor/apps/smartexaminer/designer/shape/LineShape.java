package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * The Class LineShape.
 */
public class LineShape extends BaseShape {

    /* (non-Javadoc)
     * @see com.jalbetor.apps.smartexaminer.designer.shape.BaseShape#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        Rectangle r = getInnerBounds();
        // Horizontal line at the vertical middle of the bounds (y 10 and height 30 give 25),
        // running from r.x to x equal to r.x + r.width.
        Shape s = new Line2D.Double(
            r.x,
            r.y + r.height / 2,
            r.x + r.width,
            r.y + r.height / 2
        );
	// - - - - Line ROTATION - - - - - - - - - - -
        transform = new AffineTransform();
        // Rotates by degrees about the component center, not the bounds center.
        transform.rotate(Math.toRadians(rotation), getWidth()/2, getHeight()/2);
        s = transform.createTransformedShape(s);
        g2.setPaint(fillColor);
        g2.fill(s);
        g2.setPaint(strokeColor);
        g2.draw(s);
    }
}
