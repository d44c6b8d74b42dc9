/*
 * Lets the user draw a polyline by clicking. PolylineClickListener adds each click to both the
 * path and the points list, and paintComponent strokes the path with the style, width and color
 * the controller currently selects. closePolyline joins the last point back to the first, and
 * getPath and getPoints hand out the result.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import com.jalbetor.apps.smartexaminer.designer.elements.BorderStyle;
import com.jalbetor.apps.smartexaminer.designer.elements.ElementRowController;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The Class PolylineEditor.
 */
public final class PolylineEditor extends JComponent {

    /** The path. */
    GeneralPath path;

    /** The model. */
    ElementRowController model;

    /** Whether the path already has a starting point. */
    boolean connected;

    /** The points. */
    ArrayList points;

    /**
     * Instantiates a new polyline editor.
     * 
     * @param model1
     *            the model
     */
    public PolylineEditor(ElementRowController model1) {
        model = model1;
        path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
        points = new ArrayList();
        // The listener gets this editor and updates path, points and connected directly, which is
        // why those fields are package-private.
        addMouseListener(new PolylineClickListener(this));
    }

    /**
     * Close polyline.
     */
    public final void closePolyline() {
        path.closePath();
        repaint();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2;
        (g2 = (Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The selection is read as [border style, width as Integer, color] on every repaint, so
        // changing it restyles the whole path, not only new segments.
        Object[] selection = model.getSelection();
        BasicStroke stroke = null;
        int strokeWidth = (Integer) selection[1];
        Color strokeColor = (Color) selection[2];
        switch ((BorderStyle) selection[0]) {
        case LINE:
            stroke = new BasicStroke(strokeWidth);
            break;
        case DOTTED:
            // Dashes 2 on and 2 off, with a phase of 2 so drawing begins in a gap.
            stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2, new float[] { 2 }, 2);
            break;
        case DASHED:
            // Dashes 10 on and 10 off, starting with a dash.
            stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 10 }, 0);
            break;
        default:
            break;
        }
        g2.setStroke(stroke);
        g2.setPaint(strokeColor);
        g2.draw(path);
    }

    /**
     * Gets the path.
     * 
     * @return the path
     */
    public final Shape getPath() {
        // Returns the live path itself, so later clicks or closePolyline change what a caller
        // holds.
        return path;
    }

    /**
     * Gets the points.
     * 
     * @return the points
     */
    public final Point[] getPoints() {
        // Returns a new array of the clicked points in click order; an editor with no clicks gives
        // an empty array.
        return (Point[]) points.toArray(new Point[0]);
    }

}
