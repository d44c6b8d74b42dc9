package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventListener;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Moves registered components inside their parent with the left mouse button. A press within the
 * drag insets of a component's edge is left to the resizer. The edge insets keep a component that far
 * from the parent's edges (negative values let it go past them). The listener, by default the
 * container when it is one, gets each step with the list of registered components. A drag released
 * with the pointer outside the parent is cancelled: the listener gets cancelDrag with the bounds the
 * component had when pressed, unless cancelling is turned off.
 */
public class ComponentMover extends MouseAdapter {
    private final ArrayList<Component> components = new ArrayList<>();
    private Insets dragInsets = new Insets(0, 0, 0, 0);
    private Insets edgeInsets = new Insets(0, 0, 0, 0);
    private DragResizeEventListener listener;
    private boolean enableCancelDrag = true;

    private Component source;
    private Component pressedComponent;
    private Point pressed;
    private Rectangle startingBounds;

    public ComponentMover(Container container) {
        if (container instanceof DragResizeEventListener) {
            listener = (DragResizeEventListener) container;
        }
    }

    public void setDragInsets(Insets dragInsets) {
        this.dragInsets = dragInsets;
    }

    public void setEdgeInsets(Insets edgeInsets) {
        this.edgeInsets = edgeInsets;
    }

    public void setDragResizeEventListener(DragResizeEventListener listener) {
        this.listener = listener;
    }

    public void setEnableCancelDrag(boolean enableCancelDrag) {
        this.enableCancelDrag = enableCancelDrag;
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

    @Override
    public void mousePressed(MouseEvent e) {
        Component c = e.getComponent();
        pressedComponent = c;
        if (!SwingUtilities.isLeftMouseButton(e) || !isInDragArea(c, e.getPoint())) {
            return;
        }
        startDrag(c, e);
    }

    private boolean isInDragArea(Component c, Point p) {
        return new Rectangle(dragInsets.left, dragInsets.top,
                c.getWidth() - dragInsets.left - dragInsets.right,
                c.getHeight() - dragInsets.top - dragInsets.bottom).contains(p);
    }

    private void startDrag(Component c, MouseEvent e) {
        source = c;
        pressed = e.getPoint();
        startingBounds = c.getBounds();
        fire(e, DragResizeEventType.PRESSED);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Component c = e.getComponent();
        if (source == null && c != pressedComponent && SwingUtilities.isLeftMouseButton(e)) {
            // A component registered while the button was already down (taken out of a droppable,
            // for example) is picked up where the pointer holds it.
            startDrag(c, e);
        }
        if (c != source || c.getParent() == null) {
            return;
        }
        Container parent = c.getParent();
        Point p = SwingUtilities.convertPoint(c, e.getPoint(), parent);
        int x = Math.min(p.x - pressed.x, parent.getWidth() - edgeInsets.right - c.getWidth());
        int y = Math.min(p.y - pressed.y, parent.getHeight() - edgeInsets.bottom - c.getHeight());
        c.setLocation(Math.max(edgeInsets.left, x), Math.max(edgeInsets.top, y));
        fire(e, DragResizeEventType.DRAGGED);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Component c = e.getComponent();
        pressedComponent = null;
        if (c != source) {
            return;
        }
        source = null;
        Container parent = c.getParent();
        if (enableCancelDrag && listener != null && parent != null
                && !new Rectangle(parent.getSize()).contains(SwingUtilities.convertPoint(c, e.getPoint(), parent))) {
            listener.cancelDrag(e, startingBounds);
            return;
        }
        fire(e, DragResizeEventType.RELEASED);
    }

    private void fire(MouseEvent e, DragResizeEventType type) {
        if (listener != null) {
            listener.dragEvent(e, new ArrayList<>(components), type);
        }
    }
}
