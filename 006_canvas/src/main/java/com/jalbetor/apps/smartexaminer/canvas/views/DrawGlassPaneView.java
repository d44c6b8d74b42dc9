/*
 * Overlay that lets the user draw a polyline shape. Each click inside the design's draw bounds
 * adds a point through the DrawController, a double click finishes the drawing, and mouse movement
 * paints a rubber-band line from the last point to the cursor. When the DrawModel reports "done",
 * the collected points become a custom shape item. That item is sized through the supplied
 * transformer, given the drawing's stroke settings and added to the design, and the tool then
 * switches to select. Leaving the draw tool finishes any drawing that was not cancelled.
 */
package com.jalbetor.apps.smartexaminer.canvas.views;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DrawController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.CustomShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.DrawModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ItemFactory;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.swing.JComponent;

public class DrawGlassPaneView extends JComponent implements AbstractView {

    private DrawController drawController;
    private DesignController designController;
    private DrawModel drawModel;
    /**
     * Cursor position for the rubber-band segment; null when no segment should be drawn.
     */
    private Point movePoint;

    /**
     * Maps the shape's bounds in this pane's coordinates to the bounds given to the new item.
     */
    private UnaryOperator<Rectangle> transformer;

    public DrawGlassPaneView(DrawController drawController, DesignController designController, UnaryOperator<Rectangle> transformer) {
        this.drawController = drawController;
        this.designController = designController;
        this.transformer = transformer;
        // Registering with both controllers is what routes DrawModel and DesignModel events into
        // modelPropertyChange.
        drawController.addView(this);
        drawModel = (DrawModel) drawController.getFirstModel();
        designController.addView(this);

        registerMouseListener();
    }

    private void registerMouseListener() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (designController.isInDrawBounds(e)) {
                    drawController.addPoint(e.getPoint());
                    // The second click of a double click still adds its point before done() is
                    // called.
                    if (e.getClickCount() >= 2) {
                        drawController.done();
                    }
                }
            }
        });
        addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseMoved(MouseEvent e) {
                e.consume();
                // The rubber band is shown only while a drawing is in progress and already has at
                // least one point.
                if (drawModel.isDone() || drawModel.isCancelled() || drawModel.getPoints() == null || drawModel.getPoints().isEmpty()) {
                    movePoint = null;
                } else {
                    movePoint = e.getPoint();
                }
                repaint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                e.consume();
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Stroke stroke = null;
        // Solid is the fallback for any type other than DASHED or DOTTED; DASHED alternates
        // 10-unit dashes and gaps, and DOTTED alternates 2 units on and 2 off.
        switch (drawModel.getStrokeType()) {
            default:
                stroke = new BasicStroke(drawModel.getStrokeWidth());
                break;
            case DASHED:
                stroke = new BasicStroke(drawModel.getStrokeWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f}, 0.f);
                break;
            case DOTTED:
                stroke = new BasicStroke(drawModel.getStrokeWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, new float[]{2.0f}, 2.0f);
                break;
        }
        g2d.setStroke(stroke);
        g2d.setPaint(drawModel.getStrokeColor());
        g2d.draw(drawModel.getPath());
        // The rubber-band line uses the same stroke and color as the path.
        if (movePoint != null) {
            Point lastPoint = drawModel.getLastPoint();
            if (lastPoint != null) {
                g2d.drawLine(lastPoint.x, lastPoint.y, movePoint.x, movePoint.y);
            }
        }
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof DrawModel) {
            repaint();
            if (evt.getPropertyName().equals("done")) {
                GeneralPath path = drawModel.getPath();
                Rectangle rect = path.getBounds();
                List<Point> points = new ArrayList<>(drawModel.getPoints());
                for (Point point : points) {
                    // Normalize the points to the top-left of the path bounds
                    point.translate(-rect.x, -rect.y);
                }
                // Grows the bounds by twice the stroke width in each dimension to leave room for
                // the stroke; for example, 100x40 bounds with width 3 become 106x46.
                rect.setSize(rect.width + drawModel.getStrokeWidth() * 2, rect.height + drawModel.getStrokeWidth() * 2);
                CustomShapeItemController customShapeItemController = ItemFactory.createCustomShapeItem(points);
                customShapeItemController.setBounds(transformer.apply(rect));
                customShapeItemController.setStrokeColor(drawModel.getStrokeColor());
                customShapeItemController.setStrokeType(drawModel.getStrokeType());
                customShapeItemController.setStrokeWidth(drawModel.getStrokeWidth());
                designController.addItem(customShapeItemController);
                // Returning to the select tool ends draw mode once the shape has been added.
                designController.setActiveTool(DesignModel.Tool.SELECT);
                movePoint = null;
            }
        } else if (evt.getSource() instanceof DesignModel) {
            if (evt.getPropertyName().equals("activeTool")) {
                // Switching away from the draw tool finishes an uncancelled drawing, so its points
                // still become a shape.
                if (evt.getOldValue() == DesignModel.Tool.DRAW && !drawModel.isCancelled()) {
                    drawController.done();
                }
            }
        }
    }
}
