/*
 * Draws an ellipse filling the content bounds left by BaseShape's margin and stroke, painting the
 * fill first and the outline over it.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class EllipseShape extends BaseShape {

    public EllipseShape() {
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
        
        Rectangle r = getContentBounds();
        
        // The ellipse touches the midpoint of each of the four content edges.
        Shape s = new Ellipse2D.Double(r.x , r.y, r.width, r.height);
        
        g2d.setPaint(fillColor);
        g2d.fill(s);
        
        g2d.setPaint(strokeColor);
        g2d.draw(s);
        
    }

}
