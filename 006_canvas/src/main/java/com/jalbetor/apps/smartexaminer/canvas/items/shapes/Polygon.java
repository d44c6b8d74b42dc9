/*
 * Turns a side count and a bounding rectangle into a java.awt shape whose vertices touch the
 * rectangle's edges, and gives English names for side counts. getPolygon picks a builder by count;
 * each builder scales fixed fractions of the width and height from the top-left corner, truncates
 * them to int, and traces the points with a GeneralPath. All methods are static and keep no state,
 * so results depend only on the arguments.
 */
package com.jalbetor.apps.smartexaminer.canvas.items.shapes;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public class Polygon {

    /**
     * 根据边数得到多边形的名称
     */
    public static String getPolygonName(int sides) {
        String name;
        // Counts 3 to 10 get a specific name; any other value, including zero, negatives and 11 or
        // more, yields Polygon.
        switch (sides) {
            case 3:
                name = "Triangle";
                break;
            case 4:
                name = "Rectangle";
                break;
            case 5:
                name = "Pentagon";
                break;
            case 6:
                name = "Hexagon";
                break;
            case 7:
                name = "Heptagon";
                break;
            case 8:
                name = "Octagon";
                break;
            case 9:
                name = "Nonagon";
                break;
            case 10:
                name = "Decagon";
                break;
            default:
                name = "Polygon";
        }
        return name;
    }

    /**
     * 得到多边形
     */
    public static java.awt.Shape getPolygon(int sides, Rectangle bounds) {
        // Without an import, the simple name Shape would resolve to the enum in this package, so
        // the AWT type is written in full.
        java.awt.Shape shape;
        switch (sides) {
            case 3:
                shape = getTriangle(bounds);
                break;
            case 4:
                shape = getRectangle(bounds);
                break;
            case 5:
                shape = getPentagon(bounds);
                break;
            case 6:
                shape = getHexagon(bounds);
                break;
            case 7:
                shape = getHeptagon(bounds);
                break;
            case 8:
                shape = getOctagon(bounds);
                break;
            // Any count outside 3 to 8, such as 2 or 9, builds a pentagon.
            default:
                shape = getPentagon(bounds);
        }
        return shape;
    }

    /**
     * 得到三角形
     */
    public static java.awt.Shape getTriangle(Rectangle bounds) {

        // The second argument only presizes the path's storage, and the even-odd rule changes
        // nothing for these convex outlines.
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD, 3);
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;

        // Apex at top centre, then bottom-left and bottom-right; bounds (0,0,100,60) give (50,0),
        // (0,60), (100,60). Integer division rounds an odd width down, so width 101 puts the apex
        // at x 50.
        int px[] = new int[]{
                x + w / 2,
                x,
                x + w
        };
        int py[] = new int[]{
                y,
                y + h,
                y + h
        };

        // Vertex 0 is used by moveTo, so the loop starts at 1; closePath adds the last edge back
        // to vertex 0, which is why no array repeats its first point.
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            path.lineTo(px[i], py[i]);
        }
        path.closePath();

        return path;
    }

    /**
     * 得到矩形
     */
    public static java.awt.Shape getRectangle(Rectangle bounds) {

        return new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
    }


    /**
     * 得到圆角矩形
     */
    public static java.awt.Shape getRoundRectangle(Rectangle bounds, int arcWidth, int arcHeight) {

        // arcWidth and arcHeight are the corner arc diameters in bounds units; getPolygon never
        // returns this shape.
        return new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, arcWidth, arcHeight);
    }

    /**
     * 得到五边形
     */
    public static java.awt.Shape getPentagon(Rectangle bounds) {
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD, 5);
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;

        // Points go down the left side and back up the right; shoulders sit 40% down and the base
        // spans 20% to 80% of the width. Bounds (0,0,100,50) give (50,0), (0,20), (20,50),
        // (80,50), (100,20).
        int px[] = new int[]{
                x + w / 2,
                x,
                x + ((int) (0.2 * w)),
                x + ((int) (0.8 * w)),
                x + w,
        };
        int py[] = new int[]{
                y,
                y + ((int) (0.4 * h)),
                y + h,
                y + h,
                y + ((int) (0.4 * h)),
        };

        path.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            path.lineTo(px[i], py[i]);
        }
        path.closePath();

        return path;
    }

    /**
     * 得到六边形
     */
    public static java.awt.Shape getHexagon(Rectangle bounds) {
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD, 6);
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;

        int px[] = new int[]{
                x + w / 2,
                x,
                x,
                x + w / 2,
                x + w,
                x + w
        };
        // The (int) cast truncates, so height 100 puts the vertical side edges between y 28 and y
        // 71.
        int py[] = new int[]{
                y,
                y + ((int) (0.2857142857142857 * h)),
                y + ((int) (0.7142857142857143 * h)),
                y + h,
                y + ((int) (0.7142857142857143 * h)),
                y + ((int) (0.2857142857142857 * h)),
        };

        path.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            path.lineTo(px[i], py[i]);
        }
        path.closePath();

        return path;
    }

    /**
     * 得到七边形
     */
    public static java.awt.Shape getHeptagon(Rectangle bounds) {
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD, 7);
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;

        // Bounds (0,0,80,100) give (40,0), (10,21), (0,64), (20,100), (60,100), (80,64), (70,21),
        // so the widest points lie on the side edges and the base spans the middle half.
        int px[] = new int[]{
                x + w / 2,
                x + ((int) (0.125 * w)),
                x,
                x + ((int) (w / 4.0)),
                x + ((int) (3 * w / 4.0)),
                x + w,
                x + ((int) (0.875 * w)),
        };
        int py[] = new int[]{
                y,
                y + ((int) (0.21428571428571427 * h)),
                y + ((int) (0.6428571428571429 * h)),
                y + h,
                y + h,
                y + ((int) (0.6428571428571429 * h)),
                y + ((int) (0.21428571428571427 * h)),
        };

        path.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            path.lineTo(px[i], py[i]);
        }
        path.closePath();

        return path;
    }

    /**
     * 得到八边形
     */
    public static java.awt.Shape getOctagon(Rectangle bounds) {
        GeneralPath path = new GeneralPath(Path2D.WIND_EVEN_ODD, 8);
        int x = bounds.x;
        int y = bounds.y;
        int w = bounds.width;
        int h = bounds.height;

        // Vertex 0 is the left end of the flat top edge rather than the top centre, and closePath
        // joins it to the last vertex at the right end. A 100 by 100 square at the origin gives
        // (28,0), (0,28), (0,71), (28,100), (71,100), (100,71), (100,28), (71,0).
        int px[] = new int[]{
                x + ((int) (0.2857142857142857 * w)),
                x,
                x,
                x + ((int) (0.2857142857142857 * w)),
                x + ((int) (0.7142857142857143 * w)),
                x + w,
                x + w,
                x + ((int) (0.7142857142857143 * w))
        };
        int py[] = new int[]{
                y,
                y + ((int) (0.2857142857142857 * h)),
                y + ((int) (0.7142857142857143 * h)),
                y + h,
                y + h,
                y + ((int) (0.7142857142857143 * h)),
                y + ((int) (0.2857142857142857 * h)),
                y,
        };

        path.moveTo(px[0], py[0]);
        for (int i = 1; i < px.length; i++) {
            path.lineTo(px[i], py[i]);
        }
        path.closePath();

        return path;
    }
}
