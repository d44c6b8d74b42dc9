/*
 * Prepares the Graphics2D for shape items with antialiasing, a stroke chosen from the model's
 * border type and width, and a default paint. Each subclass calls it first, then fills and draws
 * its own shape, and finally calls postPaintComponent so the droppable-area highlight lands on
 * top. Change events from the bound shape model trigger a repaint.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items.shapes;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.ShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.ShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;

public abstract class ShapeItemView extends ItemView {

    /**
     * Set once from the controller's first model; subclasses cast it to their own model type in
     * field initializers.
     */
    protected ShapeItem shapeItem;

    public ShapeItemView(ShapeItemController controller) {
        super(controller);
        shapeItem = (ShapeItem) controller.getFirstModel();
    }

    @Override
    protected void paintComponent(Graphics g) {

        super.paintComponent(g);

        final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Stroke stroke = null;

        switch (shapeItem.getStrokeType()) {
            case DASHED:
                stroke = new BasicStroke(shapeItem.getStrokeWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        10.0f, new float[]{10.0f}, 0.0f);
                break;
            case DOTTED:
                // Dots are 2 units on and 2 off, starting 2 units into the pattern; dashes are 10
                // on and 10 off.
                stroke = new BasicStroke(shapeItem.getStrokeWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        2.0f, new float[]{2.0f}, 2.0f);
                break;
            default:
                stroke = new BasicStroke(shapeItem.getStrokeWidth());
                break;
        }

        if (shapeItem.getStrokeColor() == null || shapeItem.getStrokeColor().equals(Item.TRANSPARENT_COLOR)) {
            g2d.setPaint(Item.TRANSPARENT_COLOR);
        } else {
            g2d.setPaint(shapeItem.getStrokeColor());
        }

        // A zero or negative width, or the NONE type, replaces the chosen stroke with a zero-width
        // one.
        if (shapeItem.getStrokeWidth() > 0 && shapeItem.getStrokeType() != BorderType.NONE) {
            g2d.setStroke(stroke);
        } else {
            g2d.setStroke(new BasicStroke(0.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        }
    }

    protected void postPaintComponent(Graphics2D g2d) {
        if (paintDroppableArea) {
            doPaintDroppableArea(g2d, this);
        }
    }

    @Override
    protected void paintDroppableArea(Graphics2D g2d) {
        // Drawn in postPaintComponent, above the shape; a repaint from here would paint again without end.
    }

    protected Rectangle getDrawBounds() {
        return shapeItem.getDrawBounds();
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        // Events from other models are ignored, so only changes to this view's shape cause a
        // repaint.
        if (evt.getSource() == shapeItem) {
            repaint();
        }
    }
}
