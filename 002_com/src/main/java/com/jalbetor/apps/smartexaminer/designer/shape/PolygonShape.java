/*
 * Draws a free-form polygon held as a path outline and stores it as vertices in JSON. load reads
 * the "points" array into vertices and rebuilds the outline from them. toJson writes the vertices
 * back in the same form. paintComponent moves the outline to the inner-bounds origin, rotates it,
 * and then fills and strokes it.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import com.jalbetor.apps.smartexaminer.designer.elements.BorderStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * The Class PolygonShape.
 */
public final class PolygonShape extends BaseShape {

    /** The outline. */
    private GeneralPath outline;

    /** The vertices. */
    private Point[] vertices;

    /**
     * Instantiates a new polygon shape.
     * 
     * @param outline1
     *            the outline
     * @param borderStyle1
     *            the border style
     * @param borderWidth
     *            the border width
     * @param borderColor
     *            the border color
     * @param vertices1
     *            the vertices
     */
    public PolygonShape(GeneralPath outline1, BorderStyle borderStyle1, int borderWidth, Color borderColor, Point[] vertices1) {
        // The given style becomes the outline's stroke type, and borderStyle is set to NONE. The
        // outline is used as passed until load rebuilds it.
        outline = outline1;
        strokeColor = borderColor;
        strokeWidth = borderWidth;
        strokeType = borderStyle1;
        borderStyle = BorderStyle.NONE;
        vertices = vertices1;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.jalbetor.apps.smartexaminer.designer.shape.BaseShape#paintComponent
     * (java.awt.Graphics)
     */
    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2;
        Shape shape;
        Rectangle rectangle;
        g2 = (Graphics2D) graphics;
        rectangle = getInnerBounds();
        transform = new AffineTransform();
        transform.translate(rectangle.x, rectangle.y);
        // The translation is applied first, so the pivot is in the outline's own coordinates: a
        // 40x20 outline with inner bounds at (5, 5) gives ((40 + 10) / 2, (20 + 10) / 2) = (25,
        // 15), using integer division.
        transform.rotate(Math.toRadians(rotation), (outline.getBounds().width + (rectangle.x << 1)) / 2, (outline.getBounds().height + (rectangle.y << 1)) / 2);
        shape = transform.createTransformedShape(outline);
        g2.setPaint(fillColor);
        g2.fill(shape);
        g2.setPaint(strokeColor);
        g2.draw(shape);
    }

    /**
     * Rebuilds the outline from the vertices.
     */
    private void buildToolBar() {
        AffineTransform affineTransform;
        Rectangle rectangle;
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
        for (int i = 0; i < vertices.length; i++){
            // The first vertex starts the subpath with moveTo and also gets a zero-length lineTo
            // to the same spot; closePath then joins the last vertex back to the first.
            if (i == 0){
                path.moveTo(vertices[i].x, vertices[i].y);
            }
            path.lineTo(vertices[i].x, vertices[i].y);
        }
        path.closePath();
        
        affineTransform = new AffineTransform();
        
        rectangle = path.getBounds();
        
        // Shifting by minus the bounds origin makes the outline start at (0, 0): (10, 20), (50,
        // 20), (30, 60) become (0, 0), (40, 0), (20, 40), which the translation in paintComponent
        // builds on.
        affineTransform.translate(-rectangle.getX(), -rectangle.getY());
        // move the outline so that its bounds start at the origin
        outline = (GeneralPath) path.createTransformedShape(affineTransform);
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
            // Each entry needs integer "x" and "y". On failure the exception is printed, the
            // outline is not rebuilt and no repaint is asked for, though vertices may already hold
            // the new, partly filled array.
            JSONArray jarray = jobject.getJSONArray("points");
            vertices = new Point[jarray.length()];
            for (int i = 0; i < jarray.length(); i++){
                vertices[i] = new Point(jarray.getJSONObject(i).getInt("x"), jarray.getJSONObject(i).getInt("y"));
            }
            buildToolBar();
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
        // Writes vertices in order in the form load reads, so a save and load restores the
        // outline; if writing fails, the object comes back without "points".
        JSONObject jobject = super.toJson();
        JSONArray jarray = new JSONArray();
        try {
            for (Point p : vertices) {
                JSONObject jobject1;
                (jobject1 = new JSONObject()).put("x", p.x);
                jobject1.put("y", p.y);
                jarray.put(jobject1);
            }
            jobject.put("points", jarray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobject;
    }

}
