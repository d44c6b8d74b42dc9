/*
 * Paints an ellipse inscribed in the inner bounds, filling it with fillColor first and then
 * drawing the outline with strokeColor, so the outline stays on top of the fill.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/**
 * The Class EllipseShape.
 */
public class EllipseShape extends BaseShape {

    /* (non-Javadoc)
     * @see com.jalbetor.apps.smartexaminer.designer.shape.BaseShape#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        Rectangle r = getInnerBounds();
        Ellipse2D s = new Ellipse2D.Double(r.x, r.y, r.width, r.height);
        g2.setPaint(fillColor);
        g2.fill(s);
        g2.setPaint(strokeColor);
        g2.draw(s);
    }
}
