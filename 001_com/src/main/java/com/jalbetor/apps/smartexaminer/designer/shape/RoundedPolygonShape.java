/*
 * Regular polygon that can have rounded corners: paintComponent builds a RegularPolygon centred in
 * the component from sides, rotation and the smaller inner dimension, wraps it in a RoundPolygon
 * when arc is non-zero, then fills and strokes it. sides and arc are saved and restored through
 * JSON.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import org.json.me.JSONObject;

import sl.shapes.RegularPolygon;
import sl.shapes.RoundPolygon;

public class RoundedPolygonShape extends BaseShape {

    private int sides = 5;
    private int arc = 0;;
    
    public RoundedPolygonShape() {
        this(5);
    }
    private RoundedPolygonShape(int sides) {
    }

    @Override
    public final void rotate(int rotation) {
        // The given amount is subtracted from the stored angle, which paintComponent converts from
        // degrees to radians.
        this.rotation -= rotation;
        this.revalidate();
        this.repaint();
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
        
        Rectangle r = getInnerBounds();
        
        // The radius is half the smaller inner side, so an inner area of 120 by 80 gives a radius
        // of 40.
        Shape s = new RegularPolygon(getWidth()/2,getHeight()/2,Math.min(r.width, r.height)/2,sides, Math.toRadians(rotation));
        if (arc != 0) {
            s = new RoundPolygon((RegularPolygon)s, arc);
        }
        
        g2d.setPaint(fillColor);
        g2d.fill(s);
        
        g2d.setPaint(strokeColor);
        g2d.draw(s);
    }

    @Override
    protected final void load(JSONObject data) {
        super.load(data);
        try {
            // If sides is missing, arc is not read either; the exception is printed.
            sides = data.getInt("sides");            
            arc = data.getInt("arc");            
            revalidate();
            repaint();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public final JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try{
            json.put("sides", sides);
            json.put("arc", arc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
