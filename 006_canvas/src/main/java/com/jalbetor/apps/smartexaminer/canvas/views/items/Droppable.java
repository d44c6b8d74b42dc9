/*
 * Hosts child views in a single padded column inside a transparent scroll pane that holds a
 * layered pane. Adding or removing a child recomputes every child's size and slot, scaling it down
 * to the available width with its aspect ratio kept, and moves it there with a short Trident
 * bounds animation. A ComponentMover drags children inside the layered pane. The pane's drag
 * callbacks show a dotted drop area, forward drags to the parent canvas and snap a released child
 * back to its slot. Mouse events on the viewport are re-dispatched to this panel unless dragging
 * is disabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.DefaultEndedTimelineCallback;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventListener;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;
import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.ComponentMover;
import com.jalbetor.apps.smartexaminer.canvas.ui.AbstractCanvas;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.callback.TimelineCallback;

public abstract class Droppable extends JPanel {

    /**
     * Length in milliseconds of every bounds animation started by animateItemViewToBounds.
     */
    private static final int ANIMATION_DURATION = 150;
    /**
     * Never shown; only its preferred width is read, to reserve room for a vertical scrollbar when
     * sizing children.
     */
    private static final JScrollBar referenceVerticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    protected Item item;

    private JScrollPane layeredScrollPane;
    protected DroppableLayeredPane layeredPane;
    /**
     * Children in column order; a child's index decides both its slot from the top and its layer.
     */
    protected List<Draggable> childDraggables;
    protected RedispatchToParentMouseListener redispatchToParentMouseListener;
    protected boolean paintDroppableArea;
    private final ComponentMover mover;
    /**
     * When false, new children are not registered with the mover, and viewport mouse events are
     * consumed instead of forwarded.
     */
    private boolean canBeDragged;

    public Droppable(Item item) {
        super(new BorderLayout());

        this.item = item;

        redispatchToParentMouseListener = new RedispatchToParentMouseListener();

        layeredPane = createLayeredPane();
        layeredScrollPane = Util.removeBorder(Util.fixScrollPane(new JScrollPane(layeredPane)));
        layeredScrollPane.setOpaque(false);
        layeredScrollPane.getViewport().setOpaque(false);

        // Propagate the mouse events of the transparent viewport up to this panel.
        layeredScrollPane.getViewport().addMouseListener(redispatchToParentMouseListener);
        layeredScrollPane.getViewport().addMouseMotionListener(redispatchToParentMouseListener);
        layeredScrollPane.getViewport().addMouseWheelListener(redispatchToParentMouseListener);

        childDraggables = new ArrayList<>();
        canBeDragged = true;

        add(layeredScrollPane);

        mover = new ComponentMover(layeredPane);
        mover.setDragInsets(new Insets(5, 5, 5, 5));
        mover.setEdgeInsets(new Insets(-190, 0, -190, 0));
    }

    public Item getItem() {
        return item;
    }

    /**
     * Subclasses may override this to supply their own pane; it runs from the constructor, so an
     * override runs before subclass fields are initialized.
     */
    protected DroppableLayeredPane createLayeredPane() {
        return new DroppableLayeredPane();
    }

    protected void paintDroppableArea(Graphics2D g2d) {
        if (paintDroppableArea) {
            doPaintDroppableArea(g2d, this);
        }
    }

    /**
     * Draws a dotted 2-unit outline inset from the component's edges; for a 200x100 component the
     * rectangle is (8,8) 184x84, leaving 8 units on every side.
     */
    protected final void doPaintDroppableArea(Graphics2D g2d, Component component) {
        Stroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, new float[]{2.0f}, 2.0f);
        g2d.setStroke(stroke);
        g2d.setPaint(getDroppableAreaPaintColor());

        g2d.draw(new Rectangle(8, 8, component.getWidth() - 10 - 6, component.getHeight() - 10 - 6));
    }

    /**
     * Uses a foreground derived by Util from the item's background when a background is set and is
     * not the transparent color; otherwise black. Transparency is detected by comparing color
     * strings.
     */
    private Color getDroppableAreaPaintColor() {
        if (item.getBackgroundColor() != null && !Objects.equals(Item.toColorString(item.getBackgroundColor()), Item.toColorString(Item.TRANSPARENT_COLOR))) {
            return Util.getForegroundFromColor(item.getBackgroundColor());
        }
        return Color.BLACK;
    }

    public void setPaintDroppableArea(boolean paintDroppableArea) {
        this.paintDroppableArea = paintDroppableArea;
        repaint();
    }

    /**
     * Layer of the first child; child i goes on layer i + 2, so the third child sits on layer 4.
     */
    public int getDroppableStartingLayerLevel() {
        return 2;
    }

    /**
     * The child starts at the origin with its size computed without a scrollbar and gets its own
     * layer. It is registered with the mover when dragging is enabled and animated to its slot;
     * when that animation ends, every child is laid out again.
     */
    public void addChildDraggable(Draggable itemView) {
        childDraggables.add(itemView);
        itemView.setBounds(new Rectangle(new Point(), getExpectedDraggableDimension(itemView, false)));
        layeredPane.add(itemView, new Integer(childDraggables.size() - 1 + getDroppableStartingLayerLevel()));
        // The override bounds carry the size that getExpectedDraggableBounds uses for this child's
        // slot.
        itemView.setOverrideBounds(new Rectangle(new Point(), getExpectedDraggableDimension(itemView, false)));
        layeredPane.revalidate();
        layeredPane.repaint();
        if (canBeDragged) {
            mover.registerComponent(itemView);
        }
        animateItemViewToBounds(itemView,
                getExpectedDraggableBounds(itemView, false),
                new DefaultEndedTimelineCallback(this::adjustAllDraggableSizes));
    }

    /**
     * The remaining children are laid out again at once, so later ones move up to close the gap.
     */
    public void removeChildDraggable(Draggable itemView) {
        childDraggables.remove(itemView);
        mover.deregisterComponent(itemView);
        layeredPane.remove(itemView);
        adjustAllDraggableSizes();
    }

    /**
     * Read-only view; changes go through addChildDraggable and removeChildDraggable.
     */
    public List<Draggable> getChildDraggables() {
        return Collections.unmodifiableList(childDraggables);
    }

    public void setEnableDragging(boolean enabled) {
        canBeDragged = enabled;
        // Disabling also sets the mover's listener to null and makes redispatchToParent consume
        // viewport events.
        mover.setDragResizeEventListener(enabled ? layeredPane : null);
        for (Draggable draggable : childDraggables) {
            if (enabled) {
                mover.registerComponent(draggable);
            } else {
                mover.deregisterComponent(draggable);
            }
        }
    }

    /**
     * Trident interpolates the "bounds" property from the current value to the target; the
     * callback, when given, is added before play.
     */
    public static void animateItemViewToBounds(Draggable itemView, Rectangle bounds, TimelineCallback callback) {
        Timeline timeline = new Timeline(itemView);
        timeline.addPropertyToInterpolate("bounds", itemView.getBounds(), bounds);
        timeline.setDuration(ANIMATION_DURATION);
        if (callback != null) {
            timeline.addCallback(callback);
        }
        timeline.play();
    }

    /**
     * Panel width minus 20 for side padding, minus twice the border width unless the border type
     * is NONE, minus a scrollbar's width when requested; for example, a 340-wide panel with a
     * 5-unit border and no scrollbar gives 310.
     */
    private int getChildDraggableMaximumWidth(boolean withScrollBar) {
        return getBounds().getSize().width - 20 // Reduce the padding on left and right side of item panel
                - 2 * (item.getBorderType() == BorderType.NONE ? 0 : item.getBorderWidth()) // Reduce the border size
                - (withScrollBar ? referenceVerticalScrollBar.getPreferredSize().width: 0); // Reduce the scrollbar's width only when it's about to show
    }

    /**
     * Children wider than the available width are scaled down; narrower ones keep their item's
     * size. The draggable must be an ItemView, because its size comes from its controller's Item.
     */
    private Dimension getExpectedDraggableDimension(Draggable itemView, boolean withScrollBar) {
        // Try to keep aspect ratio of the reference Item
        Dimension originalSize = toItem((ItemView) itemView).getBounds().getSize();
        int width = originalSize.width;
        int maxWidth = getChildDraggableMaximumWidth(withScrollBar);
        int height = originalSize.height;
        if (width > maxWidth) {
            // For example, a 400x200 item with 300 available becomes 300x150; the height is
            // truncated to an int.
            height = (int) (maxWidth * 1.0 / width * height);
            width = maxWidth;
        }
        return new Dimension(width, height);
    }

    /**
     * Top is 10, plus the expected height and 10 for each earlier child. With earlier heights of
     * 50 and 80, the third child's top is 160. The x is always 10, and the size comes from the
     * override bounds when they are set.
     */
    private Rectangle getExpectedDraggableBounds(Draggable itemView, boolean withScrollBar) {
        int top = 0;
        for (Draggable iv : childDraggables) {
            top += 10; // The padding space
            if (iv == itemView) {
                break;
            }
            top += getExpectedDraggableDimension(iv, withScrollBar).height;
        }
        Dimension draggableDimension = itemView.getOverrideBounds() == null ?
                getExpectedDraggableDimension(itemView, withScrollBar) :
                itemView.getOverrideBounds().getSize();
        return new Rectangle(new Point(10, top), draggableDimension);
    }

    /**
     * Column height: 10 above each child plus its height, then 10 below the last one; heights of
     * 50 and 80 give 160, and no children give 0.
     */
    private int getDraggablesTotalHeight(boolean withScrollBar) {
        int totalHeight = 0;
        if (!childDraggables.isEmpty()) {
            for (Draggable iv : childDraggables) {
                totalHeight += 10; // The padding between children
                totalHeight += getExpectedDraggableDimension(iv, withScrollBar).height;
            }
            totalHeight += 10; // The last padding
        }
        return totalHeight;
    }

    private int getCurrentMaxDraggableWidth() {
        return childDraggables.stream().mapToInt(itemView -> itemView.getBounds().width + 20).max().orElse(0);
    }

    /**
     * First decides whether a scrollbar will be needed. Then it gives each child its size and
     * slot, stores them as override bounds and animates the child there.
     */
    private void adjustAllDraggableSizes() {
        int top = 0;
        boolean withScrollBar = willDraggableDefaultSizesOverflow();
        for (int i = 0; i < childDraggables.size(); ++i) {
            ItemView itemView = (ItemView) childDraggables.get(i);
            top += 10; // The padding between children
            Dimension newSize = getExpectedDraggableDimension(itemView, withScrollBar);
            Rectangle newBounds = new Rectangle(new Point(10, top), newSize);
            // Storing these first lets later getExpectedDraggableBounds calls use the new sizes.
            itemView.setOverrideBounds(newBounds);
            animateItemViewToBounds(itemView, newBounds, new DefaultEndedTimelineCallback(
                    () -> {
                        layeredPane.revalidate();
                        layeredPane.repaint();
                    })
            );
            top += newBounds.height;
        }
        layeredPane.revalidate();
        layeredPane.repaint();
    }

    /**
     * Uses sizes computed without a scrollbar; if they exceed the panel height, the children are
     * sized again with the scrollbar's width reserved.
     */
    private boolean willDraggableDefaultSizesOverflow() {
        return getDraggablesTotalHeight(false) > getBounds().height;
    }

    /**
     * The item is taken as the first model of the child's controller.
     */
    private Item toItem(ItemView itemView) {
        ItemController itemController = itemView.getController();
        return (Item) itemController.getFirstModel();
    }

    /**
     * Converts the event into this panel's coordinates and dispatches it here, so the panel's
     * listeners see clicks and drags on the transparent viewport; while dragging is disabled, the
     * event is consumed instead.
     */
    private void redispatchToParent(MouseEvent e) {
        if (!canBeDragged) {
            e.consume();
            return;
        }
        Component source = (Component) e.getSource();
        MouseEvent parentEvent = SwingUtilities.convertMouseEvent(source, e, this);
        dispatchEvent(parentEvent);
    }

    private class RedispatchToParentMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            redispatchToParent(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            redispatchToParent(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            redispatchToParent(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            redispatchToParent(e);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            redispatchToParent(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            redispatchToParent(e);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            redispatchToParent(e);
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            redispatchToParent(e);
        }
    }


    protected class DroppableLayeredPane extends JLayeredPane implements DragResizeEventListener {

        /**
         * Press position, passed to the canvas with each drag and cleared on release.
         */
        private Point referencePoint;

        @Override
        public void dragEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
            if (type == DragResizeEventType.PRESSED) {
                referencePoint = e.getPoint();
                setPaintDroppableArea(true);
            } else if (type == DragResizeEventType.DRAGGED) {
                setPaintDroppableArea(true);
                Component source = (Component) e.getSource();
                // The parent must be an AbstractCanvas and this Droppable an ItemView, because
                // both are cast here.
                AbstractCanvas parentCanvas = (AbstractCanvas) Droppable.this.getParent();
                MouseEvent parentEvent = SwingUtilities.convertMouseEvent(source, e, parentCanvas);
                parentCanvas.processDragEventFromItemView((ItemView) Droppable.this, e.getSource(), referencePoint, e, parentEvent);
            } else if (type == DragResizeEventType.RELEASED) {
                setPaintDroppableArea(false);
                referencePoint = null;
                ItemView itemView = null;
                if (e.getSource() instanceof ItemView) {
                    itemView = (ItemView) e.getSource();
                }
                if (itemView == null) {
                    return;
                }
                // A released component that is not one of these children is consumed and not
                // animated.
                if (!childDraggables.contains(itemView)) {
                    e.consume();
                    return;
                }
                // The slot uses the scrollbar state at release time; once the child is there, the
                // whole column is laid out again.
                Rectangle rectangle = getExpectedDraggableBounds(itemView, willDraggableDefaultSizesOverflow());
                animateItemViewToBounds(itemView, rectangle,
                        new DefaultEndedTimelineCallback(() -> adjustAllDraggableSizes()));
            }
        }

        @Override
        public void resizeEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {

        }

        @Override
        public void cancelDrag(MouseEvent e, Rectangle startingBounds) {

        }

        /**
         * The height is the union of the visible children's bounds plus 10 units of bottom
         * padding, and the width stays the default. When that union is empty, the default size is
         * used.
         */
        @Override
        public Dimension getPreferredSize() {
            Rectangle2D bounds = new Rectangle();
            for (Draggable itemView : childDraggables) {
                if (itemView.isVisible()) {
                    bounds = bounds.createUnion(itemView.getBounds());
                }
            }
            Rectangle rect = bounds.getBounds();
            if (rect.isEmpty()) {
                return super.getPreferredSize();
            }
            return new Dimension(super.getPreferredSize().width, rect.height + 10);
        }
    }
}
