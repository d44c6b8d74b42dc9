/*
 * Resizes registered components by dragging an edge or corner with the left button. A press inside
 * the drag insets records which edges move as a bit set, the pointer position in the parent's
 * coordinates and the component's starting bounds. Each drag step then rebuilds the bounds from
 * those starting values, snapped and held to the minimum size. The release clears the drag. While
 * no drag is in progress, mouseMoved shows the matching resize cursor. Each step is passed to the
 * listener with a copy of the registered list.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventListener;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Resizes registered components by dragging their edges or corners (the drag insets, 5 px by
 * default) with the left mouse button. Sizes change in steps of the snap size and never go below
 * the minimum size. The listener, by default the container when it is one, gets each step with the
 * list of registered components.
 */
public class ComponentResizer extends MouseAdapter {
    /**
     * Bit flags that combine with OR, so a corner sets two of them: the top-left corner is NORTH |
     * WEST = 3.
     */
    private static final int NORTH = 1, WEST = 2, SOUTH = 4, EAST = 8;

    private final ArrayList<Component> components = new ArrayList<>();
    private Insets dragInsets = new Insets(5, 5, 5, 5);
    private Dimension snapSize = new Dimension(1, 1);
    private Dimension minimumSize = new Dimension(10, 10);
    private DragResizeEventListener listener;

    /**
     * The component being resized. It is set only between a press on an edge and its release, and
     * deregistering it clears it.
     */
    private Component source;
    private int direction;
    private Point pressed;
    private Rectangle startingBounds;

    public ComponentResizer(Container container) {
        if (container instanceof DragResizeEventListener) {
            listener = (DragResizeEventListener) container;
        }
    }

    public void setSnapSize(Dimension snapSize) {
        this.snapSize = snapSize;
    }

    public void setDragResizeEventListener(DragResizeEventListener listener) {
        this.listener = listener;
    }

    public void registerComponent(Component... toRegister) {
        for (Component c : toRegister) {
            if (!components.contains(c)) {
                components.add(c);
                c.addMouseListener(this);
                c.addMouseMotionListener(this);
            }
        }
    }

    public void deregisterComponent(Component... toDeregister) {
        for (Component c : toDeregister) {
            components.remove(c);
            c.removeMouseListener(this);
            c.removeMouseMotionListener(this);
            if (c == source) {
                source = null;
            }
        }
    }

    /**
     * Tests each edge on its own, so a point near the top-left gives NORTH | WEST and a point in
     * the middle gives 0, which mousePressed ignores. On a component narrower than both side
     * insets, WEST and EAST can both be set: getCursorType then falls to the default cursor, and
     * mouseDragged moves only the west edge.
     */
    private int getDirection(Component c, Point p) {
        int direction = 0;
        if (p.y < dragInsets.top) direction |= NORTH;
        if (p.x < dragInsets.left) direction |= WEST;
        if (p.y >= c.getHeight() - dragInsets.bottom) direction |= SOUTH;
        if (p.x >= c.getWidth() - dragInsets.right) direction |= EAST;
        return direction;
    }

    /**
     * Maps each single edge and each of the four corners to its cursor. Any other value, including
     * 0, gives the default cursor.
     */
    private static int getCursorType(int direction) {
        switch (direction) {
            case NORTH: return Cursor.N_RESIZE_CURSOR;
            case SOUTH: return Cursor.S_RESIZE_CURSOR;
            case WEST: return Cursor.W_RESIZE_CURSOR;
            case EAST: return Cursor.E_RESIZE_CURSOR;
            case NORTH | WEST: return Cursor.NW_RESIZE_CURSOR;
            case NORTH | EAST: return Cursor.NE_RESIZE_CURSOR;
            case SOUTH | WEST: return Cursor.SW_RESIZE_CURSOR;
            case SOUTH | EAST: return Cursor.SE_RESIZE_CURSOR;
            default: return Cursor.DEFAULT_CURSOR;
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // The cursor is left alone during a drag, so it keeps the shape it had when the drag
        // started.
        if (source == null) {
            Component c = e.getComponent();
            c.setCursor(Cursor.getPredefinedCursor(getCursorType(getDirection(c, e.getPoint()))));
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (source == null) {
            e.getComponent().setCursor(null);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Component c = e.getComponent();
        int direction = getDirection(c, e.getPoint());
        // A component with no parent is not resized, because the pointer position is measured in
        // the parent's coordinates.
        if (!SwingUtilities.isLeftMouseButton(e) || direction == 0 || c.getParent() == null) {
            return;
        }
        source = c;
        this.direction = direction;
        // The press point is kept in parent coordinates, so later deltas stay correct while the
        // west or north edge moves the component under the pointer.
        pressed = SwingUtilities.convertPoint(c, e.getPoint(), c.getParent());
        startingBounds = c.getBounds();
        fire(e, DragResizeEventType.PRESSED);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Component c = e.getComponent();
        if (c != source || c.getParent() == null) {
            return;
        }
        Point p = SwingUtilities.convertPoint(c, e.getPoint(), c.getParent());
        int dx = snap(p.x - pressed.x, snapSize.width);
        int dy = snap(p.y - pressed.y, snapSize.height);
        // Starting from the press-time bounds on every step means snapping rounds the total delta
        // once and never builds up error across steps.
        Rectangle bounds = new Rectangle(startingBounds);
        if ((direction & WEST) != 0) {
            // Caps dx so the width stays at least the minimum. With width 100 and minimum 10,
            // dragging right by 95 gives dx 90, so x moves 90 and the width becomes 10.
            dx = Math.min(dx, bounds.width - minimumSize.width);
            bounds.x += dx;
            bounds.width -= dx;
        } else if ((direction & EAST) != 0) {
            bounds.width = Math.max(minimumSize.width, bounds.width + dx);
        }
        if ((direction & NORTH) != 0) {
            dy = Math.min(dy, bounds.height - minimumSize.height);
            bounds.y += dy;
            bounds.height -= dy;
        } else if ((direction & SOUTH) != 0) {
            bounds.height = Math.max(minimumSize.height, bounds.height + dy);
        }
        c.setBounds(bounds);
        // Lays out the component's children at the new size before the listener hears of the step.
        c.validate();
        fire(e, DragResizeEventType.DRAGGED);
    }

    private static int snap(int value, int step) {
        // Rounds to the nearest multiple of the step. With step 10, 14 gives 10 and 15 gives 20,
        // while -15 gives -10 because Math.round rounds halves upward. Steps of 1 or less return
        // the value unchanged.
        return step <= 1 ? value : Math.round(value / (float) step) * step;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Component c = e.getComponent();
        if (c != source) {
            return;
        }
        source = null;
        // Restores the default cursor, since mouseMoved did not update it during the drag.
        c.setCursor(null);
        fire(e, DragResizeEventType.RELEASED);
    }

    private void fire(MouseEvent e, DragResizeEventType type) {
        if (listener != null) {
            listener.resizeEvent(e, new ArrayList<>(components), type);
        }
    }
}
