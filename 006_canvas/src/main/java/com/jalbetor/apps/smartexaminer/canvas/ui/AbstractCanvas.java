/*
 * Shows one ItemView per item controller of a DesignModel on a layered Swing pane, keeping the
 * views in step with model events and putting each view on the layer given by its item's level.
 * The canvas registers itself as a view of the DesignController and of every item controller it
 * adds, so design events ("itemAdded", "itemDeleted", "selectedItem", "reload", "editable") and
 * per-item changes all arrive through modelPropertyChange. A ComponentMover handles mouse
 * dragging; drag and release events write the view's bounds back to its controller, and a
 * cancelled drag animates back before restoring them. Subclasses supply the add, remove and enable
 * hooks and may extend drag handling. The canvas also sizes itself to the union of the visible
 * item bounds and can snapshot that area.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.DefaultEndedTimelineCallback;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventListener;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.ComponentMover;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.ScreenImage;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.Droppable;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemViewFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLayeredPane;

public abstract class AbstractCanvas extends JLayeredPane implements AbstractView, DragResizeEventListener {

    /**
     * Used for all four sides of the mover's drag insets.
     */
    public static final int DRAG_INSET = 5;

    public static final int EDGE_PADDING = 20;

    public static final int DROPPABLE_PADDING = 10;

    /**
     * Negative value used for the bottom and right sides of the mover's edge insets, while top and
     * left stay 0.
     */
    public static final int EDGE_OFFSET = -190;

    protected static final int ANIMATION_DURATION = 250;

    protected DesignController controller;

    protected DesignModel model;

    protected ComponentMover mover;

    protected List<ItemView> itemViews;

    /**
     * Views whose dashed outline paint draws, and only while the model is editable; a set, so
     * asking twice to outline a view adds it once.
     */
    private final Set<ItemView> paintBorderItemViews;

    /**
     * Assumes the controller's first model is a DesignModel, otherwise the cast throws
     * ClassCastException; registering with addView happens before that model is read.
     */
    public AbstractCanvas(DesignController controller) {
        setBackground(Color.WHITE);
        this.controller = controller;

        controller.addView(this);
        model = (DesignModel) controller.getFirstModel();

        itemViews = new ArrayList<>();
        paintBorderItemViews = new HashSet<>();

        // No drag-resize listener is set here; only an "editable" event attaches this canvas to
        // the mover, so drag write-backs start after that event.
        mover = new ComponentMover(this);
        mover.setDragInsets(new Insets(DRAG_INSET, DRAG_INSET, DRAG_INSET, DRAG_INSET));
        mover.setEdgeInsets(new Insets(0, 0, EDGE_OFFSET, EDGE_OFFSET));
    }

    @Override
    public Dimension getMinimumSize() {
        // Width comes from the superclass and height is fixed at 137.
        return new Dimension(super.getMinimumSize().width, 137);
    }

    @Override
    public Dimension getPreferredSize() {
        // Starting from an empty rectangle at (0,0) means the union always reaches the origin, so
        // the size runs from 0 to the farthest edge: one visible view at (100,50,200,300) gives a
        // union of (0,0,300,350) and a preferred size of 320 x max(550,370) = 320 x 550.
        Rectangle2D bounds = new Rectangle();

        for (ItemView itemView : itemViews) {
            if (itemView.isVisible()) {
                bounds = bounds.createUnion(itemView.getBounds());
            }
        }

        Rectangle rect = bounds.getBounds();
        return new Dimension(rect.width + EDGE_PADDING, Math.max(550, rect.height + EDGE_PADDING));
    }

    @Override
    public Dimension getMaximumSize() {
        // Equal to the preferred size, so a layout that honours maximum size cannot stretch the
        // canvas past its content.
        return getPreferredSize();
    }

    @Override
    public void paint(Graphics g) {
        // Children are painted first, so the outlines drawn below sit on top of the item views.
        super.paint(g);

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // dashed outline around items that request a border
        Stroke stroke = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2f, new float[]{2f}, 2f);
        g2d.setStroke(stroke);
        g2d.setPaint(Color.BLACK);

        if (model.isEditable()) {
            for (ItemView itemView : paintBorderItemViews) {
                Rectangle rect = itemView.getBounds();
                // Grows the outline 2 px out on the left and top and 1 px out on the right and
                // bottom: bounds (10,10,100,50) are drawn as (8,8,103,53).
                rect.translate(-2, -2);
                rect.setSize(new Dimension(rect.width + 3, rect.height + 3));
                g2d.draw(rect);
            }
        }
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        // Events are split by source: DesignModel events concern the whole design, and Item events
        // come from item controllers this canvas registered with in addItem.
        if (evt.getSource() instanceof DesignModel) {
            if (evt.getPropertyName().equals("itemAdded")) {
                addItem((ItemController) evt.getNewValue());
            } else if (evt.getPropertyName().equals("itemDeleted")) {
                removeItem((ItemController) evt.getOldValue());
            } else if (evt.getPropertyName().equals("selectedItem")) {
                repaint();
            } else if (evt.getPropertyName().equals("reload")) {
                // Each old view is unregistered and handed to onRemoveItem before it leaves the
                // pane; itemViews is cleared only after the loop, because removing from the list
                // while iterating over it would break the iteration.
                for (ItemView itemView : itemViews) {
                    itemView.getController().removeView(this);
                    onRemoveItem(itemView.getController(), itemView);
                    remove(itemView);
                }

                itemViews.clear();

                for (ItemController itemController : model.getItems()) {
                    addItem(itemController);
                }

                revalidate();
                repaint();
            } else if (evt.getPropertyName().equals("editable")) {
                boolean editable = (boolean) evt.getNewValue();

                // While the design is not editable the mover has no listener, so drags reach
                // neither dragEvent nor cancelDrag.
                mover.setDragResizeEventListener(editable ? this : null);
                setEnableItemViews(editable);

                repaint();
            }
        } else if (evt.getSource() instanceof Item) {
            // The view is refreshed for any item change; after that, a "level" change re-layers
            // every view and "isVisible" shows or hides this one.
            ItemView itemView = findItemView((Item) evt.getSource());

            // can be null when no view exists for the item
            if (itemView != null) {
                itemView.revalidate();
                itemView.updateView();
            }

            if (evt.getPropertyName().equals("level")) {
                doArrangement();
            } else if (evt.getPropertyName().equals("isVisible")) {
                if (itemView != null) {
                    itemView.setVisible((boolean) evt.getNewValue());
                }
                revalidate();
                repaint();
            }

            revalidate();
            repaint();
        }
    }

    @Override
    public void dragEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
        // The subclass hook runs before the bounds are written back, and it runs even when the
        // source is not an ItemView.
        dragResizeEvent(e, components, type);

        ItemView itemView = null;
        if (e.getSource() instanceof ItemView) {
            itemView = (ItemView) e.getSource();
        }

        if (itemView == null) {
            return;
        }

        // DRAGGED and RELEASED both push the view's current bounds to its controller, so the item
        // follows the drag live and keeps its final place; other event types write nothing.
        if (type == DragResizeEventType.DRAGGED) {
            Rectangle newBounds = itemView.getBounds();
            itemView.getController().setBounds(newBounds);
        } else if (type == DragResizeEventType.RELEASED) {
            Rectangle newBounds = itemView.getBounds();
            itemView.getController().setBounds(newBounds);
        }
    }

    protected void dragResizeEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
        // implemented by subclass
    }

    @Override
    public void cancelDrag(MouseEvent e, Rectangle startingBounds) {
        ItemView itemView = null;
        if (e.getSource() instanceof ItemView) {
            itemView = (ItemView) e.getSource();
        }

        if (itemView == null) {
            return;
        }

        ItemView finalItemView = itemView;
        // The controller's bounds change only when the animation ends, so during the animation the
        // model still holds the bounds from the cancelled drag.
        Droppable.animateItemViewToBounds(itemView, startingBounds, new DefaultEndedTimelineCallback(() -> finalItemView.getController().setBounds(startingBounds)));
    }

    /**
     * Order matters: register for item events, create the view, set its mode from the current
     * tool, add it to the list and to the pane at the item's level, apply visibility, run the
     * subclass hook, update the view, then re-layer all views.
     */
    private void addItem(ItemController itemController) {
        itemController.addView(this);

        ItemView itemView = ItemViewFactory.createItemView(itemController);

        if (model.isOnEditTool()) {
            itemView.activateEditMode();
        } else {
            itemView.activateSelectMode();
        }

        itemView.setDesignController(controller);
        itemViews.add(itemView);

        add(itemView, Integer.valueOf(itemController.getItem().getLevel()));
        itemView.setVisible(itemController.getItem().isVisible());
        onAddItem(itemController, itemView);
        itemView.updateView();

        doArrangement();
    }

    /**
     * The canvas is unregistered even when no view is found, and the lookup result may be null.
     */
    private void removeItem(ItemController itemController) {
        itemController.removeView(this);

        ItemView itemView = findItemView(itemController);
        if (itemView != null) {
            itemViews.remove(itemView);
            onRemoveItem(itemController, itemView);
            remove(itemView);
        }

        revalidate();
        repaint();
    }

    protected abstract void onAddItem(ItemController itemController, ItemView itemView);

    protected abstract void onRemoveItem(ItemController itemController, ItemView itemView);

    protected abstract void setEnableItemViews(boolean enable);

    protected ItemView findItemView(ItemController itemController) {
        for (ItemView itemView : itemViews) {
            // Matches by identity, not equals.
            if (itemView.getController() == itemController) {
                return itemView;
            }
        }
        return null;
    }

    protected ItemView findItemView(Item item) {
        for (ItemView itemView : itemViews) {
            if (itemView.getController().hasModel(item)) {
                return itemView;
            }
        }
        return null;
    }

    private void doArrangement() {
        for (ItemView itemView : itemViews) {
            // Re-reads every item's level, because a change on one item can change the order among
            // all of them.
            setLayer(itemView, toItem(itemView).getLevel());
        }

        revalidate();
        repaint();
    }

    protected Item toItem(ItemView itemView) {
        ItemController itemController = itemView.getController();
        return (Item) itemController.getFirstModel();
    }

    @Override
    public void resizeEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
        // to be implemented by subclass
    }

    public void processDragEventFromItemView(ItemView itemView, Object source, Point referencePoint, MouseEvent originalEvent, MouseEvent transformedEvent) {
        // to be implemented by subclass if necessary
    }

    public void paintItemViewBorder(ItemView itemView, boolean paint) {
        if (paint) {
            paintBorderItemViews.add(itemView);
        } else {
            paintBorderItemViews.remove(itemView);
        }

        repaint();
    }

    /**
     * Unlike getPreferredSize, this union does not include the origin: views at (100,50,200,300)
     * and (400,100,50,50) give (100,50,350,300). At least one view must be visible, which
     * getSnapshot checks first.
     */
    private Rectangle getAllVisibleItemsBoundary() {
        Rectangle2D rect = null;
        for (ItemView itemView : itemViews) {
            if (itemView.isVisible()) {
                rect = rect == null ? itemView.getBounds() : rect.createUnion(itemView.getBounds());
            }
        }
        return rect.getBounds();
    }

    public BufferedImage getSnapshot() {
        boolean anyVisibleItemFound = false;
        for (ItemView itemView : itemViews) {
            if (itemView.isVisible()) {
                anyVisibleItemFound = true;
                break;
            }
        }

        // Returning early when nothing is visible also keeps getAllVisibleItemsBoundary from
        // ending with no bounds at all.
        if (!anyVisibleItemFound) {
            return null;
        }

        return ScreenImage.createImage(this, getAllVisibleItemsBoundary());
    }

}
