/*
 * Draws the exam designer's guide layer: fixed orange boundary lines and, while the designer model
 * reports a drag in progress, blue guide lines at whichever snap positions are set. It reads
 * model.dragging and the four nullable snap values at paint time, so whoever changes them must
 * repaint this panel for the lines to follow. Its width always tracks the parent's width.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

final class GuidePanel extends JPanel
{
    private ExamDesignerPanel model;
    
    GuidePanel(ExamDesignerPanel model_)
    {
        super();
        this.model = model_;
    }
    
    public final Dimension getMinimumSize()
    {
        Container parent = getParent();
        
        // The minimum height is fixed at 137 pixels whatever the design size, so a layout can
        // shrink the panel down to that floor.
        return new Dimension(parent.getWidth(), 137);
    }

    /**
     * The height comes from model.designWidth, so the panel grows with the design.
     */
    public final Dimension getPreferredSize()
    {
        Container parent = getParent();
        
        return new Dimension(parent.getWidth(), model.designWidth);
    }
    
    protected final void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        
        g.setColor(Color.ORANGE);
        
        // The two orange lines meet at (700, 550): a vertical line at x=700 from the top down to
        // y=550, and a horizontal line at y=550 from the left edge to x=700.
        g.drawLine(700, 0, 700, 550);
        g.drawLine(0, 550, 700, 550);
        
        if (model.dragging)
        {
            g.setColor(Color.BLUE);
            
            // Each snap value is optional: a null one draws nothing, and a set one draws a
            // full-height vertical line (left or right) or a full-width horizontal line (top or
            // bottom) at that coordinate.
            if (model.snapLeft != null)
            {
                g.drawLine(model.snapLeft.intValue(), 0, model.snapLeft.intValue(), getHeight());
            }
            
            if (model.snapRight != null)
            {
                g.drawLine(model.snapRight.intValue(), 0, model.snapRight.intValue(), getHeight());
            }
            
            if (model.snapTop != null)
            {
                g.drawLine(0, model.snapTop.intValue(), getWidth(), model.snapTop.intValue());
            }
            
            if (model.snapBottom != null)
            {
                g.drawLine(0, model.snapBottom.intValue(), getWidth(), model.snapBottom.intValue());
            }
        }
    }
}
