/*
 * Paints a star centred on the component. Its outer radius is half the smaller side of the draw
 * bounds, and its inner radius is that value minus the model's depth. The star is turned by the
 * model's rotation and wrapped in a RoundPolygon when the arc is non-zero. It is then filled,
 * outlined and given the droppable overlay.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.StarShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.StarShapeItem;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import sl.shapes.RoundPolygon;
import sl.shapes.StarPolygon;

public class StarShapeItemView extends ShapeItemView {

    private final StarShapeItem startShapeItem = (StarShapeItem) shapeItem;

    public StarShapeItemView(StarShapeItemController controller) {
        super(controller);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;

        Rectangle bounds = getDrawBounds();

        int depth = startShapeItem.getDepth();
        if (depth == -1) { // -1 means it is automatically calculated
            // Three times the smaller side is an integer, which is then divided by 8.6 and
            // truncated. A smaller side of 100 gives depth 34, outer radius 50 and inner radius
            // 16.
            depth = (int) (3 * Math.min(bounds.width, bounds.height) / 8.6);
        }
        int innerRadius = (int) ((Math.min(bounds.width, bounds.height) / 2.0) - depth);

        Shape polygon = null;
        StarPolygon star = new StarPolygon(getWidth() / 2, getHeight() / 2, Math.min(bounds.width, bounds.height) / 2,
                innerRadius, startShapeItem.getEnds(), Math.toRadians(startShapeItem.getRotation()));

        if (startShapeItem.getArc() == 0) {
            polygon = star;
        } else {
            polygon = new RoundPolygon(star, startShapeItem.getArc());
        }

        g2d.setPaint(startShapeItem.getFillColor());
        g2d.fill(polygon);
        g2d.setPaint(startShapeItem.getStrokeColor());
        g2d.draw(polygon);

        postPaintComponent(g2d);
    }
}
