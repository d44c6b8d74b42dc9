/*
 * Stand-in for the sl.shapes library (regular, star and rounded polygons as java.awt.Shape), which no
 * registry serves. Written from its callers in 001, 002 and 006; real geometry.
 */
package sl.shapes;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A polygon whose corners are rounded: each corner is cut at the given arc distance along both of
 * its sides (at most half of each side) and joined by a curve through the corner.
 */
public class RoundPolygon implements Shape {
    private final Path2D.Double path = new Path2D.Double();

    public RoundPolygon(Polygon polygon, int arc) {
        int n = polygon.npoints;
        for (int i = 0; i < n; i++) {
            Point2D.Double prev = point(polygon, (i + n - 1) % n);
            Point2D.Double corner = point(polygon, i);
            Point2D.Double next = point(polygon, (i + 1) % n);
            Point2D.Double in = towards(corner, prev, arc);
            Point2D.Double out = towards(corner, next, arc);
            if (i == 0) {
                path.moveTo(in.x, in.y);
            } else {
                path.lineTo(in.x, in.y);
            }
            path.quadTo(corner.x, corner.y, out.x, out.y);
        }
        path.closePath();
    }

    private static Point2D.Double point(Polygon polygon, int i) {
        return new Point2D.Double(polygon.xpoints[i], polygon.ypoints[i]);
    }

    private static Point2D.Double towards(Point2D.Double from, Point2D.Double to, double distance) {
        double length = from.distance(to);
        double t = length == 0 ? 0 : Math.min(distance, length / 2) / length;
        return new Point2D.Double(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }

    public Rectangle getBounds() { return path.getBounds(); }
    public Rectangle2D getBounds2D() { return path.getBounds2D(); }
    public boolean contains(double x, double y) { return path.contains(x, y); }
    public boolean contains(Point2D p) { return path.contains(p); }
    public boolean intersects(double x, double y, double w, double h) { return path.intersects(x, y, w, h); }
    public boolean intersects(Rectangle2D r) { return path.intersects(r); }
    public boolean contains(double x, double y, double w, double h) { return path.contains(x, y, w, h); }
    public boolean contains(Rectangle2D r) { return path.contains(r); }
    public PathIterator getPathIterator(AffineTransform at) { return path.getPathIterator(at); }
    public PathIterator getPathIterator(AffineTransform at, double flatness) { return path.getPathIterator(at, flatness); }
}
