/*
 * Draws a regular polygon, or a rounded-corner version of it, from the sl.shapes library, centred
 * on the component and sized from the smaller inner side. Unlike the other shapes, it passes the
 * rotation straight to RegularPolygon instead of using an AffineTransform. Sides and arc are saved
 * and loaded as "sides" and "arc".
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import org.json.me.JSONObject;

import sl.shapes.RegularPolygon;
import sl.shapes.RoundPolygon;

/**
 * The Class RegularPolygonShape.
 */
public class RegularPolygonShape extends BaseShape {

    /** The sides. */
    private int sides = 5;

    /** The corner arc. */
    private int arc = 0;

    /**
     * Instantiates a new regular polygon shape.
     */
    public RegularPolygonShape() {
        // The argument is ignored, so sides stays 5 and arc stays 0 from the field initializers.
        this(5);
    }

    /**
     * Instantiates a new regular polygon shape.
     * 
     * @param sides1
     *            the sides (not used)
     */
    private RegularPolygonShape(int sides1) {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.jalbetor.apps.smartexaminer.designer.shape.BaseShape#rotate(int)
     */
    @Override
    public final void rotate(int angle) {
        // The angle is subtracted, so rotate(15) on a rotation of 0 leaves -15.
        rotation -= angle;
        revalidate();
        repaint();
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
        // The smaller inner side, halved, ties the size to the tighter dimension: inner bounds of
        // 80x60 pass 30.
        int shapeWidth = Math.min(r.width, r.height);
        RegularPolygon regularPolygon = new RegularPolygon(this.getWidth() / 2, this.getHeight() / 2, shapeWidth / 2, sides, Math.toRadians(rotation));
        // An arc of 0 draws sharp corners; any other value wraps the polygon in RoundPolygon with
        // that arc.
        if (arc == 0) {
            s = regularPolygon;
        } else {
            s = new RoundPolygon(regularPolygon, arc);
        }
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
            // sides is set before arc is read, so a missing "arc" leaves the new sides with the
            // old arc and skips revalidate and repaint; the exception is printed and swallowed.
            sides = jobject.getInt("sides");
            arc = jobject.getInt("arc");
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
        JSONObject jobject = super.toJson();
        try {
            jobject.put("sides", sides);
            jobject.put("arc", arc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobject;
    }

}
