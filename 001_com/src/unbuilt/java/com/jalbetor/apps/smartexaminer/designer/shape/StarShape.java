/*
 * Draws a star in the component's content area, filling it with fillColor and outlining it with
 * strokeColor, and saves and restores its point count, depth and corner rounding through JSON
 * alongside the base shape's data.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import org.json.me.JSONObject;

import sl.shapes.RoundPolygon;
import sl.shapes.StarPolygon;

public class StarShape extends BaseShape {
    /**
     * A depth of -1 means unset; it is computed on the first paint and kept afterwards.
     */
    private int ends = 5, depth = -1, arc = 0;

    public StarShape() {
        this(5);
    }

    private StarShape(int initialEnds) {
    }

    @Override
    public final void addRotation(int angle) {
        // The angle is subtracted from the inherited rotation before the component is laid out and
        // redrawn.
        rotation -= angle;
        revalidate();
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        Rectangle contentRect = getContentBounds();
        // For a 100 by 80 content area the depth becomes 60 and the inner radius 20, while the
        // outer radius is 40.
        if (depth == -1) depth = 3 * Math.min(contentRect.width, contentRect.height) / 4;
        int innerRadius = Math.min(contentRect.width, contentRect.height) - depth;
        StarPolygon starPolygon = new StarPolygon(getWidth() / 2, getHeight() / 2,
                Math.min(contentRect.width, contentRect.height) / 2,
                innerRadius, ends, rotation);

        Shape roundedStar;
        if (arc == 0) {
            roundedStar = starPolygon;
        } else {
            // A non-zero arc wraps the star in a RoundPolygon to round its corners.
            roundedStar = new RoundPolygon(starPolygon, arc);
        }

        g2d.setPaint(fillColor);
        g2d.fill(roundedStar);

        g2d.setPaint(strokeColor);
        g2d.draw(roundedStar);
    }

    @Override
    protected final void fromJson(JSONObject inJson) {
        // The base data is read first; a missing key is printed and the values read before it are
        // kept.
        super.fromJson(inJson);
        try {
            ends = inJson.getInt("ends");
            depth = inJson.getInt("depth");
            arc = inJson.getInt("arc");

            revalidate();
            repaint();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("ends", ends);
            json.put("depth", depth);
            json.put("arc", arc);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return json;
    }

}
