/*
 * paintComponent rebuilds the path from the item's points on every paint. It fits the path with a
 * new transform kept in the inherited transform field, fills it with the item's fill colour, draws
 * its outline in the stroke colour, and ends with postPaintComponent.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.CustomShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.CustomShapeItem;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Draws a freehand shape: its points, which start at 0,0, joined into a closed path that is scaled
 * to the draw bounds and turned about the view's centre by the item's rotation.
 */
public class CustomShapeItemView extends ShapeItemView {

    /**
     * The inherited shapeItem, cast once to CustomShapeItem when the view is built.
     */
    private final CustomShapeItem customShapeItem = (CustomShapeItem) shapeItem;

    public CustomShapeItemView(CustomShapeItemController controller) {
        super(controller);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;
        Point[] points = customShapeItem.getPoints();
        // With no points nothing more is drawn, although the superclass paint has already run.
        if (points == null || points.length == 0) {
            return;
        }

        // Even-odd winding makes the regions where the outline crosses itself alternate between
        // filled and unfilled.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, points.length);
        // The loop visits every point, the first included, so the path opens with a zero-length
        // segment; closePath then joins the last point back to the first.
        path.moveTo(points[0].x, points[0].y);
        for (Point point : points) {
            path.lineTo(point.x, point.y);
        }
        path.closePath();

        Rectangle bounds = getDrawBounds();
        Rectangle pathBounds = path.getBounds();
        transform = new AffineTransform();
        transform.rotate(Math.toRadians(customShapeItem.getRotation()), getWidth() / 2, getHeight() / 2);
        transform.translate(bounds.x, bounds.y);
        // The transform calls concatenate, so each point is scaled first, then moved to the bounds
        // origin, then turned about the view centre. Because the points start at 0,0, pathBounds.x
        // plus width is the largest x. For example, points reaching x 50 in 100-wide draw bounds
        // are scaled by 2. Math.max(1, ...) avoids dividing by zero when every point shares one x
        // or one y.
        transform.scale(bounds.width / (double) Math.max(1, pathBounds.x + pathBounds.width),
                bounds.height / (double) Math.max(1, pathBounds.y + pathBounds.height));
        Shape shape = transform.createTransformedShape(path);

        g2d.setPaint(customShapeItem.getFillColor());
        g2d.fill(shape);
        g2d.setPaint(customShapeItem.getStrokeColor());
        g2d.draw(shape);

        postPaintComponent(g2d);
    }
}
