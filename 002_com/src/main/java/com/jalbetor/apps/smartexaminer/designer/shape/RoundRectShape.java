package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import org.json.me.JSONObject;

/**
 * The Class RoundRectShape.
 */
public class RoundRectShape extends BaseShape {

    /** The arc width. */
    private int arcWidth = 20;

    /** The arc height. */
    private int arcHeight = 20;

    /**
     * Instantiates a new round rect shape.
     */
    public RoundRectShape() {
        // Both arcs are 20 from the field initializers; the private constructor ignores its
        // arguments.
        this(20, 20);
    }

    /**
     * Instantiates a new round rect shape.
     * 
     * @param arcWidth1
     *            the arc width (not used)
     * @param arcHeight1
     *            the arc height (not used)
     */
    private RoundRectShape(int arcWidth1, int arcHeight1) {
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
        // Arc sizes are in pixels and do not scale with the bounds; RoundRectangle2D caps them at
        // the width and height.
        Shape s = new RoundRectangle2D.Double(r.x, r.y, r.width, r.height, arcWidth, arcHeight);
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
            arcWidth = jobject.getInt("arcWidth");
            // arcWidth is set before arcHeight is read, so a missing "arcHeight" leaves arcWidth
            // updated, arcHeight unchanged and the repaint skipped.
            arcHeight = jobject.getInt("arcHeight");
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
            // Both arcs are saved under the keys load reads.
            jobject.put("arcWidth", arcWidth);
            jobject.put("arcHeight", arcHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jobject;
    }

}
