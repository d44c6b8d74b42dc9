/*
 * Paints a regular polygon centred on the component, sized to the smaller side of the draw bounds
 * and turned by the model's rotation in degrees. When the model's arc is non-zero, the polygon is
 * wrapped in a RoundPolygon. It is then filled, outlined and given the droppable overlay.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.RegularPolygonShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RegularPolygonShapeItem;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import sl.shapes.RegularPolygon;
import sl.shapes.RoundPolygon;

public class RegularPolygonShapeItemView extends ShapeItemView {

    private RegularPolygonShapeItem polygonShapeItem = (RegularPolygonShapeItem) shapeItem;

    public RegularPolygonShapeItemView(RegularPolygonShapeItemController controller) {
        super(controller);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        Rectangle bounds = getDrawBounds();
        Shape polygon = null;
        // The radius is half the smaller bounds side using integer division, so bounds of 101 by
        // 60 give a radius of 30. The centre is the component's centre, not the centre of the
        // bounds.
        RegularPolygon poly = new RegularPolygon(getWidth() / 2, getHeight() / 2, Math.min(bounds.width, bounds.height) / 2,
                polygonShapeItem.getSides(), Math.toRadians(polygonShapeItem.getRotation()));
        if (polygonShapeItem.getArc() == 0) {
            polygon = poly;
        } else {
            polygon = new RoundPolygon(poly, polygonShapeItem.getArc());
        }

        g2d.setPaint(polygonShapeItem.getFillColor());
        g2d.fill(polygon);
        g2d.setPaint(polygonShapeItem.getStrokeColor());
        g2d.draw(polygon);

        postPaintComponent(g2d);
    }
}
