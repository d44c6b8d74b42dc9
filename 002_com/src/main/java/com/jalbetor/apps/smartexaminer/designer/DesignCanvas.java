/*
 * Drawing surface for the exam designer. It fills its parent's width and takes its height from the
 * designer's designWidth field. It paints an orange page boundary, plus blue snap guides while the
 * designer's dragging flag is set. The four snap positions are nullable Integers on the designer,
 * and each guide is drawn only when its value is non-null.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

final class DesignCanvas extends JPanel {
    private ExamDesignerPanel designer;

    DesignCanvas(ExamDesignerPanel examDesignerPanel) {
        this.designer = examDesignerPanel;
    }

    @Override
    public final Dimension getMinimumSize() {
        // The minimum height is fixed at 137 pixels. Both size methods need a parent to read its
        // width.
        return new Dimension(this.getParent().getWidth(), 137);
    }

    @Override
    public final Dimension getPreferredSize() {
        // designWidth is used as the height here; MouseDragHandler stores the component height
        // into it.
        return new Dimension(this.getParent().getWidth(), this.designer.designWidth);
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // page boundary
        graphics.setColor(Color.ORANGE);
        // The right edge is at x=700 and the bottom edge at y=550, and the two lines meet at (700,
        // 550).
        graphics.drawLine(700, 0, 700, 550);
        graphics.drawLine(0, 550, 700, 550);
        // snap guides while dragging
        if (this.designer.dragging) {
            graphics.setColor(Color.BLUE);
            // Vertical guides span the canvas's full height, and horizontal guides span its full
            // width.
            if (this.designer.snapLeft != null) {
                graphics.drawLine(this.designer.snapLeft, 0, this.designer.snapLeft, this.getHeight());
            }
            if (this.designer.snapRight != null) {
                graphics.drawLine(this.designer.snapRight, 0, this.designer.snapRight, this.getHeight());
            }
            if (this.designer.snapTop != null) {
                graphics.drawLine(0, this.designer.snapTop, this.getWidth(), this.designer.snapTop);
            }
            if (this.designer.snapBottom != null) {
                graphics.drawLine(0, this.designer.snapBottom, this.getWidth(), this.designer.snapBottom);
            }
        }
    }
}
