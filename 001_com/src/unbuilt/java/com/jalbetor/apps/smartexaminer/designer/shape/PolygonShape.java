/*
 * Draws a polygon with sides corners inside the content bounds: 3 is built here as a triangle, 4
 * is the bounds rectangle, 5 to 8 come from RunCopier's create methods, and any other count falls
 * back to the pentagon. The result is rotated about the component centre, filled and then stroked,
 * and sides is saved and restored through JSON.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.json.me.JSONObject;

public class PolygonShape extends BaseShape {

    /**
     * Set by the constructor, 5 by default, and replaced by fromJson.
     */
    private int sides;
    
    public PolygonShape() {
        this(5);
    }
    public PolygonShape(int sides) {
        super();
        
        this.sides = sides;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2d = (Graphics2D) g;
        
        Rectangle r = getContentBounds();
        
        Shape _s;
        switch(sides) {
        case 3:
            GeneralPath p = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);

            int x = r.x;
            int y = r.y;
            int w = r.width;
            int h = r.height;
            
            int xt[] = new int[3];
            int yt[] = new int[3];
            // Apex at the top centre and base along the bottom edge; with x 10 and width 80 the
            // apex sits at x 50.
            xt[0] = x + (int)(w / 2.0); 
            xt[1] = x; 
            xt[2] = x + w;

            yt[0] = y; 
            yt[1] = y + h; 
            yt[2] = y + h;

            p.moveTo (xt[0], yt[0]);

            for (int index = 1; index < 3; index++) {
                p.lineTo(xt[index], yt[index]);
            };

            p.closePath();
            
            _s = p;
            break;
        case 4:
            _s = new Rectangle2D.Double(r.x , r.y, r.width, r.height);
            break;
        case 5:
            _s = com.jalbetor.apps.smartexaminer.designer.RunCopier.createPentagon(r);
            break;
        case 6:
            _s = com.jalbetor.apps.smartexaminer.designer.RunCopier.createHexagon(r);
            break;
        case 7:
            _s = com.jalbetor.apps.smartexaminer.designer.RunCopier.createHeptagon(r);
            break;
        case 8:
            _s = com.jalbetor.apps.smartexaminer.designer.RunCopier.createOctagon(r);
            break;
        // Counts below 3 or above 8 get the same pentagon as 5.
        default:
            _s = com.jalbetor.apps.smartexaminer.designer.RunCopier.createPentagon(r);
        }
        
        final Shape s = _s;
        
        transform = new AffineTransform();
        // getWidth() / 2 and getHeight() / 2 are integer divisions, so a width of 101 puts the
        // pivot at x 50.
        transform.rotate(Math.toRadians(rotation), getWidth() / 2, getHeight() / 2);
        Shape rotatedS = transform.createTransformedShape(s);
        
        g2d.setPaint(fillColor);
        g2d.fill(rotatedS);
        
        g2d.setPaint(strokeColor);
        g2d.draw(rotatedS);
    }

    
    @Override
    protected final void fromJson(JSONObject data) {
        super.fromJson(data);
        try {
            // A missing sides key keeps the old count; the exception is printed.
            sides = data.getInt("sides");            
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
