/*
 * Provides the editable design surface: a press on empty canvas starts a dashed rubber-band
 * rectangle drawn on a glass pane, and on release every item view whose bounds intersect it
 * becomes selected. Pressing or dragging an item through the resizer and mover selects it and
 * compares its edges and centres with the other components, handing matching positions to the
 * controller as guide lines that paint() draws in blue from the model. Mouse, motion and key
 * listeners are attached only while the design model is editable and are swapped when its
 * "editable" property changes. The orange safe-area lines are switched off just while a snapshot
 * is taken.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;
import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.SelectedItemControllerContext;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.ComponentResizer;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DesignCanvas extends AbstractCanvas implements MouseMotionListener {
    /**
     * Registered with every non-group item view while the model is editable, and removed again in
     * onRemoveItem or when item views are disabled.
     */
    private final ComponentResizer resizer;
    /**
     * Installed as the root pane's glass pane during a rubber-band drag so the dashed rectangle is
     * drawn above the item views.
     */
    private final JComponent dragGlassPane;
    private final MouseAdapter mouseListener;
    private final KeyAdapter keyListener;
    /**
     * Canvas coordinates of the press and of the latest pointer position; both are null whenever
     * no drag is in progress, and the glass pane paints nothing unless both are set.
     */
    private Point startDrag;
    private Point endDrag;
    /**
     * Cleared only for the duration of getSnapshot, so snapshots omit the orange lines.
     */
    private boolean drawSafeAreaBoundary = true;

    public DesignCanvas(DesignController controller) {
        super(controller);
        setFocusable(true);

        // init resizer
        resizer = new ComponentResizer(this);
        resizer.setSnapSize(new Dimension(1, 1));


        dragGlassPane = new JComponent() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                if (startDrag != null && endDrag != null) {
                    // Dash pattern of 2 pixels on and 2 off, the same stroke used for the
                    // multi-selection outline in paintComponent.
                    Stroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2f, new float[]{2f}, 2f);
                    g2d.setStroke(stroke);
                    g2d.setPaint(Color.BLACK);
                    // The drag points are in canvas coordinates while the glass pane covers the
                    // whole root pane, so the rectangle is converted before drawing.
                    g2d.draw(SwingUtilities.convertRectangle(DesignCanvas.this, getDragSelectionBounds(), this));
                }
            }
        };

        mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Both points start at the press location, so a click without dragging yields a
                // zero-size rectangle.
                startDrag = e.getPoint();
                endDrag = e.getPoint();

                // With the draw tool active the glass pane is not shown, yet the
                // intersection-based selection on release still runs.
                if (!model.isOnDrawTool()) {
                    getRootPane().setGlassPane(dragGlassPane);
                    getRootPane().getGlassPane().setVisible(true);
                }
            }

            public void mouseReleased(MouseEvent e) {
                endDrag = e.getPoint();
                dragGlassPane.repaint();

                Rectangle bounds = getDragSelectionBounds();

                LinkedList<ItemController> selectedItems = new LinkedList<>();
                for (ItemView itemView : itemViews) {
                    // Rectangle.intersects is false when either rectangle has zero width or
                    // height, so a plain click at (10,10) gives (10,10,0,0) and selects nothing.
                    if (bounds.intersects(itemView.getBounds())) {
                        selectedItems.add(itemView.getController());
                    }
                }
                if (!selectedItems.isEmpty()) {
                    // The first hit replaces the current selection; each further hit is added with
                    // the first context flag true and the second false, the same slots
                    // dragResizeEvent fills with Control and Shift.
                    controller.setSelectedItem(selectedItems.removeFirst());
                    while (!selectedItems.isEmpty()) {
                        controller.addSelectedItem(new SelectedItemControllerContext(selectedItems.removeFirst(),
                                true,
                                false));
                    }
                }

                // Clearing the points before repainting makes the glass pane paint nothing.
                startDrag = null;
                endDrag = null;
                dragGlassPane.repaint();
                if (!model.isOnDrawTool()) {
                    getRootPane().getGlassPane().setVisible(false);
                }
            }
        };

        keyListener = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Reacts to the release of Delete only, and only when something is selected; the
                // window holding the canvas is passed along to the delete helper.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    if (model.hasSelection()) {
                        Util.deleteSelectedItems(SwingUtilities.windowForComponent(DesignCanvas.this), controller, model);
                    }
                }
            }
        };

        // A read-only model gets no listeners here; the "editable" branch of modelPropertyChange
        // can attach them later.
        if (!controller.getDesignModel().isEditable()) {
            return;
        }
        addMouseListener(mouseListener);
        addMouseMotionListener(this);
        addKeyListener(keyListener);
    }

    /**
     * Guide lines are drawn after super.paint, which also paints the children, so they appear on
     * top of the item views; a null coordinate hides that guide.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (model.isShowGrid()) {
            g.setColor(Color.BLUE);
            if (model.getLeftVertical() != null) {
                g.drawLine(model.getLeftVertical(), 0, model.getLeftVertical(), getHeight());
            }

            if (model.getMiddleVertical() != null) {
                g.drawLine(model.getMiddleVertical(), 0, model.getMiddleVertical(), getHeight());
            }

            if (model.getRightVertical() != null) {
                g.drawLine(model.getRightVertical(), 0, model.getRightVertical(), getHeight());
            }

            if (model.getTopHorizontal() != null) {
                g.drawLine(0, model.getTopHorizontal(), getWidth(), model.getTopHorizontal());
            }

            if (model.getMiddleHorizontal() != null) {
                g.drawLine(0, model.getMiddleHorizontal(), getWidth(), model.getMiddleHorizontal());
            }

            if (model.getBottomHorizontal() != null) {
                g.drawLine(0, model.getBottomHorizontal(), getWidth(), model.getBottomHorizontal());
            }
        }
    }

    @Override
    // paints the safe area boundary and a dashed outline around a multiple selection
    protected void paintComponent(Graphics g) {
        // paint the component first so our selection boundary gets drawn on top
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (drawSafeAreaBoundary) {
            g.setColor(Color.ORANGE);
            // Just draw the right (700) and bottom (550) boundary lines (instead of full rectangle)
            g.drawLine(700, 0, 700, 550);
            g.drawLine(0, 550, 700, 550);
        }

        // The dashed outline is drawn only when two or more items are selected, so
        // getSelectionBoundary never sees an empty selection.
        if (model.getSelectedItems().size() > 1) {
            Rectangle boundary = getSelectionBoundary();
            Stroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2f, new float[]{2f}, 2f);
            g2d.setStroke(stroke);
            g2d.setPaint(Color.BLACK);
            g2d.draw(boundary);
        }
    }

    /**
     * After the border is painted, focus is requested on a later event-dispatch turn so the Delete
     * key reaches keyListener.
     */
    @Override
    public void paintItemViewBorder(ItemView itemView, boolean shouldPaint) {
        super.paintItemViewBorder(itemView, shouldPaint);
        SwingUtilities.invokeLater(() -> {
            this.grabFocus();
            this.requestFocus();
        });
    }

    /**
     * Seeds the union with the first item's bounds and widens it by each item's model bounds;
     * including the first item again leaves the result unchanged.
     */
    private Rectangle getSelectionBoundary() {
        ItemController[] items = model.getSelectedItems().toArray(new ItemController[0]);
        Rectangle2D bounds = items[0].getItem().getBounds();
        for (ItemController itemController : items) {
            bounds = bounds.createUnion(itemController.getItem().getBounds());
        }
        return bounds.getBounds();
    }

    /**
     * Normalises the two drag points into a rectangle with non-negative size. Example: start
     * (50,40) and end (20,70) give x=20, width=30, y=40, height=30.
     */
    private Rectangle getDragSelectionBounds() {
        int x, y;
        int width, height;
        if (startDrag.x < endDrag.x) {
            x = startDrag.x;
            width = endDrag.x - startDrag.x;
        } else {
            x = endDrag.x;
            width = startDrag.x - endDrag.x;
        }
        if (startDrag.y < endDrag.y) {
            y = startDrag.y;
            height = endDrag.y - startDrag.y;
        } else {
            y = endDrag.y;
            height = startDrag.y - endDrag.y;
        }
        return new Rectangle(x, y, width, height);
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        super.modelPropertyChange(evt);
        if (evt.getSource() instanceof DesignModel) {

            // Changes to grid visibility or any guide position only need a repaint.
            if (evt.getPropertyName().equals("showGrid") ||
                    evt.getPropertyName().equals("topHorizontal") ||
                    evt.getPropertyName().equals("middleHorizontal") ||
                    evt.getPropertyName().equals("bottomHorizontal") ||
                    evt.getPropertyName().equals("leftVertical") ||
                    evt.getPropertyName().equals("middleVertical") ||
                    evt.getPropertyName().equals("rightVertical")) {
                repaint();
            } else if (evt.getPropertyName().equals("activeTool")) {
                // Switching to the edit tool puts every view in edit mode; leaving it restores
                // select mode; other tool changes leave view modes as they are.
                if (evt.getNewValue() == DesignModel.Tool.EDIT) {
                    setEnableSelectModeForAllItems(false);
                } else if (evt.getOldValue() == DesignModel.Tool.EDIT) {
                    setEnableSelectModeForAllItems(true);
                }
            } else if (evt.getPropertyName().equals("editable")) {
                // Listeners are always removed first and re-added only when editable, so setting
                // editable to true twice never registers them twice.
                boolean editable = (Boolean) evt.getNewValue();
                // The resizer reports drag and resize events to this canvas only while the model
                // is editable.
                resizer.setDragResizeEventListener(editable ? this : null);
                removeMouseListener(mouseListener);
                removeMouseMotionListener(this);
                removeKeyListener(keyListener);
                if (editable) {
                    addMouseListener(mouseListener);
                    addMouseMotionListener(this);
                    addKeyListener(keyListener);
                }
                repaint();
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Each drag step moves the rubber-band end point and redraws the glass pane.
        endDrag = e.getPoint();
        dragGlassPane.repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void resizeEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
        dragResizeEvent(e, components, type);
        ItemView itemView = null;
        if (e.getSource() instanceof ItemView) {
            itemView = (ItemView) e.getSource();
        }
        if (itemView == null) {
            return;
        }
        Rectangle newBounds = itemView.getBounds();
        itemView.getController().setBounds(newBounds);
    }

    @Override
    protected void dragResizeEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
        // A press selects the item with the event's Control and Shift state; a release clears all
        // guides.
        if (type == DragResizeEventType.PRESSED) {
            ItemView itemView = null;
            if (e.getSource() instanceof ItemView) {
                itemView = (ItemView) e.getSource();
            }
            if (itemView == null) {
                return;
            }
            controller.addSelectedItem(new SelectedItemControllerContext(itemView.getController(), e.isControlDown(), e.isShiftDown()));
        } else if (type == DragResizeEventType.RELEASED) {
            clearGridLines();
        }

        // While pressing or dragging, the item's edges and centres are compared with each other
        // component. Example: item at x=100 width 41 has centre 100+20=120 by integer division;
        // another at x=80 width 80 also centres at 120, so the middle vertical guide becomes 120.
        if (type == DragResizeEventType.PRESSED || type == DragResizeEventType.DRAGGED) {
            ItemView itemView = null;
            if (e.getSource() instanceof ItemView) {
                itemView = (ItemView) e.getSource();
            }
            if (itemView == null) {
                return;
            }
            // Guides are cleared first so only alignments present at this step remain; when
            // several components match the same guide, the later one in the list sets it.
            clearGridLines();

            for (Component comp : components) {
                if (itemView == comp) {
                    continue;
                }

                // The left guide appears when the item's left edge meets another component's left
                // or right edge.
                if (itemView.getX() == comp.getX()) {
                    controller.setLeftVertical(itemView.getX());
                } else if (itemView.getX() == comp.getX() + comp.getWidth()) {
                    controller.setLeftVertical(itemView.getX());
                }
                // The vertical centre guide matches the other component's centre, left edge or
                // right edge, checked in that order.
                if (itemView.getX() + itemView.getWidth() / 2 == comp.getX() + comp.getWidth() / 2) {
                    controller.setMiddleVertical(itemView.getX() + itemView.getWidth() / 2);
                } else if (itemView.getX() + itemView.getWidth() / 2 == comp.getX()) {
                    controller.setMiddleVertical(itemView.getX() + itemView.getWidth() / 2);
                } else if (itemView.getX() + itemView.getWidth() / 2 == comp.getX() + comp.getWidth()) {
                    controller.setMiddleVertical(itemView.getX() + itemView.getWidth() / 2);
                }
                // The right guide appears when the item's right edge meets another component's
                // left or right edge.
                if (itemView.getX() + itemView.getWidth() == comp.getX()) {
                    controller.setRightVertical(itemView.getX() + itemView.getWidth());
                } else if (itemView.getX() + itemView.getWidth() == comp.getX() + comp.getWidth()) {
                    controller.setRightVertical(itemView.getX() + itemView.getWidth());
                }

                // The horizontal guides follow the same rules as the vertical ones, using y and
                // height.
                if (itemView.getY() == comp.getY()) {
                    controller.setTopHorizontal(itemView.getY());
                } else if (itemView.getY() == comp.getY() + comp.getHeight()) {
                    controller.setTopHorizontal(itemView.getY());
                }
                if (itemView.getY() + itemView.getHeight() / 2 == comp.getY() + comp.getHeight() / 2) {
                    controller.setMiddleHorizontal(itemView.getY() + itemView.getHeight() / 2);
                } else if (itemView.getY() + itemView.getHeight() / 2 == comp.getY()) {
                    controller.setMiddleHorizontal(itemView.getY() + itemView.getHeight() / 2);
                } else if (itemView.getY() + itemView.getHeight() / 2 == comp.getY() + comp.getHeight()) {
                    controller.setMiddleHorizontal(itemView.getY() + itemView.getHeight() / 2);
                }
                if (itemView.getY() + itemView.getHeight() == comp.getY()) {
                    controller.setBottomHorizontal(itemView.getY() + itemView.getHeight());
                } else if (itemView.getY() + itemView.getHeight() == comp.getY() + comp.getHeight()) {
                    controller.setBottomHorizontal(itemView.getY() + itemView.getHeight());
                }
            }
        }
        // Repaints after every event type, including a release that only cleared the guides.
        repaint();
    }

    /**
     * Setting each guide to null makes paint() skip it.
     */
    private void clearGridLines() {
        controller.setTopHorizontal(null);
        controller.setMiddleHorizontal(null);
        controller.setBottomHorizontal(null);
        controller.setLeftVertical(null);
        controller.setMiddleVertical(null);
        controller.setRightVertical(null);
    }

    @Override
    protected void onAddItem(ItemController itemController, ItemView itemView) {
        if (model.isOnEditTool()) {
            itemView.activateEditMode();
        } else {
            itemView.activateSelectMode();
        }
        // Groups are registered with the mover but not the resizer, so they can be moved but not
        // resized.
        if (model.isEditable() && !(itemController.getItem() instanceof Group)) {
            resizer.registerComponent(itemView);
        }
        if (model.isEditable()) {
            mover.registerComponent(itemView);
        }
    }

    @Override
    protected void onRemoveItem(ItemController itemController, ItemView itemView) {
        // Deregisters from both helpers even when onAddItem registered the view with neither or
        // only one.
        resizer.deregisterComponent(itemView);
        mover.deregisterComponent(itemView);
    }

    /**
     * A true argument puts every view in select mode, false puts them in edit mode.
     */
    protected void setEnableSelectModeForAllItems(boolean enableSelectMode) {
        for (ItemView itemView : itemViews) {
            if (enableSelectMode) {
                itemView.activateSelectMode();
            } else {
                itemView.activateEditMode();
            }
        }
    }

    // gets snapshot without the safe area boundary
    @Override
    public BufferedImage getSnapshot() {
        // The finally block restores the safe-area flag and repaints even if the inherited
        // snapshot throws.
        try {
            drawSafeAreaBoundary = false;
            repaint();
            return super.getSnapshot();
        } finally {
            drawSafeAreaBoundary = true;
            repaint();
        }
    }

    @Override
    protected void setEnableItemViews(boolean enabled) {
        for (ItemView itemView : itemViews) {
            if (enabled) {
                if (!(itemView.getItem() instanceof Group)) {
                    resizer.registerComponent(itemView);
                }
                mover.registerComponent(itemView);
            } else {
                mover.deregisterComponent(itemView);
                resizer.deregisterComponent(itemView);
            }
            itemView.setEnableDragging(enabled);
        }
    }
}
