/*
 * Closed shape built from a list of points. load reads the points from JSON, buildToolBar turns
 * them into a closed path shifted so its bounds start at the origin, and paintComponent places
 * that path at the inner bounds, rotates it about its own centre, fills it and strokes it. toJson
 * writes the points back under the same key that load reads.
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

public final class PointPathShape extends BaseShape {
    private GeneralPath path;
    private Point[] points;


    /**
     * Keeps the given path and points as passed, without rebuilding one from the other;
     * borderStyle is fixed to NONE.
     */
    public PointPathShape(GeneralPath path, BorderStyle s, int stroke, Color strokeColor,  Point[] points) {
        this.path = path;
        this.strokeColor = strokeColor;
        this.strokeWidth = stroke;
        this.strokeType = s;
        this.borderStyle = BorderStyle.NONE;
        
        this.points = points;
    }
    
    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
        
        Rectangle r = getInnerBounds();
        
        /*
         * Translate shape and rotate..
         */
        transform = new AffineTransform();
        
        transform.translate(r.x, r.y);
        // The pivot is pathWidth/2, the centre of the path in its own coordinates, which the
        // translation then moves to r.x + pathWidth/2. For example, width 100 and r.x 6 give 56.
        transform.rotate(Math.toRadians(rotation), path.getBounds().width / 2.0, path.getBounds().height / 2.0);
        Shape s = transform.createTransformedShape(path);
        
        // The fill is painted before the outline, so the stroke stays visible on top.
        g2d.setPaint(fillColor);
        g2d.fill(s);
        
        g2d.setPaint(strokeColor);
        g2d.draw(s);
    }

    
    /**
     * Rebuilds path from points: the first point starts it, each point adds a line to it, and the
     * path is then closed.
     */
    private void buildToolBar() {
        GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
        
        for (int i = 0 ; i < points.length; i++) {
            if (i == 0) {
                gp.moveTo(points[i].x, points[i].y);
            }
            
            gp.lineTo(points[i].x, points[i].y);
        }
        gp.closePath();
        
        AffineTransform at = new AffineTransform();
        Rectangle bound = gp.getBounds();
        
        // Shifting by minus the bounds corner puts the top-left of the path at (0,0); points
        // (30,40) and (70,90) become (0,0) and (40,50).
        at.translate(-bound.getX(), -bound.getY());
        
        path = (GeneralPath) gp.createTransformedShape(at);
    }

    @Override
    protected final void load(JSONObject data) {
        super.load(data);
        try {
            JSONArray ptArray = data.getJSONArray("points");
            
            // If reading fails, the exception is printed and the path is not rebuilt.
            points = new Point[ptArray.length()];
            
            for (int i = 0 ; i < ptArray.length(); i++) {
                points[i] = new Point(
                        ptArray.getJSONObject(i).getInt("x"), 
                        ptArray.getJSONObject(i).getInt("y"));
            }
            
            buildToolBar();
            revalidate();
            repaint();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        
        JSONArray ptArray = new JSONArray();
        
        try {
            for (Point p: points) {
                JSONObject j = new JSONObject();
                
                j.put("x", p.x);
                j.put("y", p.y);
                
                ptArray.put(j);
            }
            
            // The key is added only after the whole array is built, so an exception in the loop
            // leaves it out of the returned json.
            json.put("points", ptArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
