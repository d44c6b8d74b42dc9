/*
 * Paints a rounded rectangle that fills the model's draw bounds, taking the corner arc width and
 * height from the model. It fills the shape, outlines it with the base view's stroke and then adds
 * the droppable-area overlay.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.RoundRectangleShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RoundRectangleShapeItem;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

public class RoundRectangleShapeItemView extends ShapeItemView {

    private RoundRectangleShapeItem roundRectangleShapeItem = (RoundRectangleShapeItem) shapeItem;

    public RoundRectangleShapeItemView(RoundRectangleShapeItemController controller) {
        super(controller);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        Rectangle bounds = getDrawBounds();
        // The arc values are full corner diameters, so an arc width of 20 rounds each corner with
        // a horizontal radius of 10.
        RoundRectangle2D rect = new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height,
                roundRectangleShapeItem.getArcWidth(), roundRectangleShapeItem.getArcHeight());

        g2d.setPaint(roundRectangleShapeItem.getFillColor());
        g2d.fill(rect);
        g2d.setPaint(roundRectangleShapeItem.getStrokeColor());
        g2d.draw(rect);

        postPaintComponent(g2d);
    }
}
