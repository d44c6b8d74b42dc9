package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import org.json.me.JSONObject;

import sl.shapes.RoundPolygon;
import sl.shapes.StarPolygon;

/**
 * Star shape implementation
 */
public class StarShape extends BaseShape {

    /** Number of star ends/points. */
    private int points;

    /** Depth of the inner points. */
    private int depth;

    /** Arc for rounding the star corners. */
    private int arc;

    /* ---------------------------------------------------
     * CONSTRUCTORS
     * ---------------------------------------------------*/

    public StarShape() {
        // call the overloaded StarShape(int) constructor
        this(5);
    }

    /**
     * A depth of -1 means "not set yet"; the first paint derives it from the inner bounds.
     */
    private StarShape(int points) {
        this.points = points;
        this.depth = -1;
        this.arc = 0;
    }

    /* ---------------------------------------------------
     * METHODS
     * ---------------------------------------------------*/

    @Override
    public final void rotate(int degrees) {
        // the rotation is subtracted
        rotation -= degrees;

        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // let the base shape set up the painter first
        super.paintComponent(g);

        // downcast the graphics object
        Graphics2D painter = (Graphics2D) g;

        // get the bounds
        Rectangle bounds = super.getInnerBounds();

        // if the depth has not been set, initialize it
        if (depth == -1) {
            // Example: inner bounds of 80x60 give depth 45, an outer radius of 30 and an inner
            // radius of 60-45=15. Once set, the depth no longer follows resizing and is saved as
            // is. If the shape is saved before its first paint, -1 is saved and recomputed after
            // load.
            this.depth = 3 * Math.min(bounds.width, bounds.height) / 4;
        }

        // generate the radius of the inner points
        int inner = Math.min(bounds.width, bounds.height) - depth;

        // create the star shape and possibly rounding
        StarPolygon star = new StarPolygon(this.getWidth() / 2, this.getHeight() / 2,
                Math.min(bounds.width, bounds.height) / 2, inner, points, Math.toRadians(rotation));
        // An arc of 0 keeps sharp corners.
        Shape path = arc == 0 ? star : new RoundPolygon(star, arc);

        // fill the shape and draw with the given color/stroke appearance
        painter.setPaint(fillColor);
        painter.fill(path);
        painter.setPaint(strokeColor);
        painter.draw(path);
    }

    @Override
    protected final void load(JSONObject json) {
        super.load(json);

        try {
            // extract the properties
            this.points = json.getInt("ends");
            this.depth = json.getInt("depth");
            this.arc = json.getInt("arc");

            // send a repainting event
            revalidate();
            repaint();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final JSONObject toJson() {
        // start with the base object properties
        JSONObject json = super.toJson();

        try {
            // serialize properties
            json.put("ends", points);
            json.put("depth", depth);
            json.put("arc", arc);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return json;
    }
}
