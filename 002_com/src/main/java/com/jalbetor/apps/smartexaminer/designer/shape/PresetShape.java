/*
 * Draws one of several fixed outlines chosen by the side count, sized to the inner bounds and
 * rotated about the component centre, then filled and stroked. The count defaults to 5 and is the
 * only extra value that load and toJson carry, under "sides".
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import com.jalbetor.apps.smartexaminer.designer.UiUtilities;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.json.me.JSONObject;

/**
 * The Class PresetShape.
 */
public class PresetShape extends BaseShape {

    /** The sides. */
    private int sides;

    /**
     * Instantiates a new preset shape.
     */
    public PresetShape() {
        this(5);
    }

    /**
     * Instantiates a new preset shape.
     * 
     * @param sides1
     *            the sides
     */
    public PresetShape(int sides1) {
        sides = sides1;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.jalbetor.apps.smartexaminer.designer.shape.BaseShape#paintComponent
     * (java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        Rectangle r = getInnerBounds();
        Shape s;
        // 3 gives a triangle, 4 a rectangle and 5 to 8 the UiUtilities polygons; any other count,
        // including 0 or a negative, falls back to the pentagon.
        switch (sides) {
        case 3:
            s = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
            int x = r.x;
            int y = r.y;
            int w = r.width;
            int h = r.height;
            // The apex is at the top middle and the base runs along the bottom edge: bounds (10,
            // 10, 40, 30) give (30, 10), (10, 40), (50, 40). An odd width rounds down, so 41 puts
            // the apex at x + 20.
            int[] xp = { x + (int) (w / 2.0), x, x + w };
            int[] yp = { y, y + h, y + h };
            ((GeneralPath) s).moveTo(xp[0], yp[0]);
            for (int k = 1; k < 3; k++) {
                ((GeneralPath) s).lineTo(xp[k], yp[k]);
            }
            ((GeneralPath) s).closePath();
            break;

        case 5:
            s = UiUtilities.createPentagon(r);
            break;

        case 4:
            s = new Rectangle2D.Double(r.x, r.y, r.width, r.height);
            break;

        case 6:
            s = UiUtilities.createHexagon(r);
            break;

        case 7:
            s = UiUtilities.createHeptagon(r);
            break;

        case 8:
            s = UiUtilities.createOctagon(r);
            break;

        default:
            s = UiUtilities.createPentagon(r);
            break;
        }

        // - - - - -PRESET ROTATION - - - - 
        transform = new AffineTransform();
        // The pivot is the centre of the whole component with integer halves, not of the inner
        // bounds, so a 101x60 component turns about (50, 30).
        transform.rotate(Math.toRadians(rotation), getWidth()/2, getHeight()/2);
        s = transform.createTransformedShape(s);
        
        g2.setPaint(fillColor);
        g2.fill(s);
        g2.setPaint(strokeColor);
        g2.draw(s);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.jalbetor.apps.smartexaminer.designer.shape.BaseShape#load(org.json
     * .me.JSONObject)
     */
    @Override
    protected final void load(JSONObject jobject) {
        super.load(jobject);
        try {
            // If "sides" is missing or not an integer, the exception is printed, the previous
            // count is kept and no repaint is asked for.
            sides = jobject.getInt("sides");
            revalidate();
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.jalbetor.apps.smartexaminer.designer.shape.BaseShape#toJson()
     */
    @Override
    public final JSONObject toJson() {
        // Adds "sides" to the base fields so that load can restore the same preset.
        JSONObject jobject = super.toJson();
        try {
            jobject.put("sides", sides);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobject;
    }

}
