/*
 * Stand-in for the sl.shapes library (regular, star and rounded polygons as java.awt.Shape), which no
 * registry serves. Written from its callers in 001, 002 and 006; real geometry.
 */
package sl.shapes;

import java.awt.Polygon;

/**
 * A regular polygon of the given number of sides around (x, y), its corners at radius r. At angle 0
 * the bottom side is level; the angle (radians) turns it clockwise.
 */
public class RegularPolygon extends Polygon {

    public RegularPolygon(int x, int y, int r, int sides, double angle) {
        double start = Math.PI / 2 + Math.PI / sides + angle;
        for (int i = 0; i < sides; i++) {
            double a = start + 2 * Math.PI * i / sides;
            addPoint((int) Math.round(x + r * Math.cos(a)), (int) Math.round(y + r * Math.sin(a)));
        }
    }
}
