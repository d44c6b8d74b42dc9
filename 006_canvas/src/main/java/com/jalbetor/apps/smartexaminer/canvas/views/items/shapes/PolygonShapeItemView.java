/*
 * Paints a polygon built from the model's side count within its draw bounds, rotated by the
 * model's angle in degrees about the component centre, then filled, outlined and overlaid with the
 * droppable area.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.PolygonShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.shapes.Polygon;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.PolygonShapeItem;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class PolygonShapeItemView extends ShapeItemView {

    /**
     * Field initializers run after the base constructor returns, so shapeItem is already set from
     * the controller's first model when this cast runs.
     */
    private final PolygonShapeItem polygonShapeItem = (PolygonShapeItem) shapeItem;

    public PolygonShapeItemView(PolygonShapeItemController controller) {
        super(controller);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        Rectangle bounds = getDrawBounds();
        Shape polygon = Polygon.getPolygon(polygonShapeItem.getSides(), bounds);
        // A fresh transform on each paint keeps rotations from accumulating across repaints.
        transform = new AffineTransform();
        transform.rotate(Math.toRadians(polygonShapeItem.getRotation()), getWidth() / 2, getHeight() / 2);
        polygon = transform.createTransformedShape(polygon);

        g2d.setPaint(polygonShapeItem.getFillColor());
        g2d.fill(polygon);
        g2d.setPaint(polygonShapeItem.getStrokeColor());
        g2d.draw(polygon);

        postPaintComponent(g2d);
    }
}
