/*
 * Draws a horizontal line through the vertical middle of the content bounds and rotates it about
 * the component's centre by rotation degrees.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class LineShape extends BaseShape {

    public LineShape()  {
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
        
        Rectangle r = getContentBounds();
        
        // For a 100 by 40 shape with margin 0 and stroke 1, the content is (1,1,98,38) and the
        // line runs from (1,20) to (99,20).
        Shape s = new Line2D.Double(
                r.x, r.y + r.height/2,
                r.x + r.width , r.y + r.height /2);
        
        transform = new AffineTransform();
        transform.rotate(Math.toRadians(rotation), getWidth() / 2, getHeight() / 2);
        Shape rotatedS = transform.createTransformedShape(s);
        
        g2d.setPaint(fillColor);
        g2d.fill(rotatedS);
        
        g2d.setPaint(strokeColor);
        g2d.draw(rotatedS);
    }


}
