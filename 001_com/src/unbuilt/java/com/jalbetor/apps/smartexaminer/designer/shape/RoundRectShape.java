/*
 * Rectangle with rounded corners drawn inside the content bounds, fill first and outline over it;
 * the two corner arc sizes default to 20 and are saved and restored through JSON.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import org.json.me.JSONObject;

public class RoundRectShape extends BaseShape {

    private int arcWidth;
    private int arcHeight;
    
    public RoundRectShape() {
        this(20,20);
    }
    private RoundRectShape(int arcWidth, int arcHeight) {

        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
        
        Rectangle r = getContentBounds();
        
        // arcWidth and arcHeight are the full width and height of each corner arc, so 20 rounds
        // each corner by 10 pixels in each direction.
        Shape s = new RoundRectangle2D.Double(r.x , r.y, r.width, r.height, arcWidth, arcHeight);
        
        g2d.setPaint(fillColor);
        g2d.fill(s);
        
        g2d.setPaint(strokeColor);
        g2d.draw(s);
    }
    
    @Override
    protected final void fromJson(JSONObject data) {
        super.fromJson(data);
        try {
            // If arcWidth is missing, arcHeight is not read either; the exception is printed and
            // any value not yet read keeps its old size.
            arcWidth = data.getInt("arcWidth");            
            arcHeight = data.getInt("arcHeight");            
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
            json.put("arcWidth", arcWidth);
            json.put("arcHeight", arcHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
    
}
