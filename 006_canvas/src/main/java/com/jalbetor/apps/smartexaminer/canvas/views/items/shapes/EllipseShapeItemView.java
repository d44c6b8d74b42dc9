/*
 * Paints an ellipse inscribed in the model's draw bounds, filled and then outlined with the stroke
 * and antialiasing prepared by the base view, before adding the droppable-area overlay.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.EllipseShapeItemController;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public class EllipseShapeItemView extends ShapeItemView {

    public EllipseShapeItemView(EllipseShapeItemController controller) {
        super(controller);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        Rectangle bounds = getDrawBounds();
        Ellipse2D ellipse = new Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
        g2d.setPaint(shapeItem.getFillColor());
        g2d.fill(ellipse);
        // The outline is drawn after the fill so the interior does not cover the inner half of the
        // stroke.
        g2d.setPaint(shapeItem.getStrokeColor());
        g2d.draw(ellipse);

        postPaintComponent(g2d);
    }
}
