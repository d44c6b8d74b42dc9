/*
 * Stand-in for the sl.shapes library (regular, star and rounded polygons as java.awt.Shape), which no
 * registry serves. Written from its callers in 001, 002 and 006; real geometry.
 */
package sl.shapes;

import java.awt.Polygon;

/**
 * A star of the given number of points around (x, y): tips at radius r, inner corners at radius
 * innerR. At angle 0 the first tip points up; the angle turns it clockwise.
 */
public class StarPolygon extends Polygon {

    /** The angle is in radians. */
    public StarPolygon(int x, int y, int r, int innerR, int points, double angle) {
        for (int i = 0; i < 2 * points; i++) {
            double a = -Math.PI / 2 + angle + Math.PI * i / points;
            int radius = i % 2 == 0 ? r : innerR;
            addPoint((int) Math.round(x + radius * Math.cos(a)), (int) Math.round(y + radius * Math.sin(a)));
        }
    }

    /** The angle is in degrees. */
    public StarPolygon(int x, int y, int r, int innerR, int points, int angle) {
        this(x, y, r, innerR, points, Math.toRadians(angle));
    }
}
