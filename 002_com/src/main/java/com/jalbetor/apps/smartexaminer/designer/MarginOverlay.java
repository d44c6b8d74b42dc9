package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventListener;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.ComponentMover;

/**
 * Lets the select-and-place designer drag its added components around their container, kept the
 * padding away from its edges, on the canvas's mover. Each press, drag and release step goes to
 * the handler's onMouseEvent with the added components.
 */
final class MarginOverlay extends ComponentMover implements DragResizeEventListener {
    private final MouseHandler handler;

    MarginOverlay(MouseHandler handler) {
        super(null);
        this.handler = handler;
        setDragResizeEventListener(this);
        setEnableCancelDrag(false);
    }

    void setPadding(Insets padding) {
        setEdgeInsets(padding);
    }

    void addShape(Component component) {
        registerComponent(component);
    }

    void removeShape(Component component) {
        deregisterComponent(component);
    }

    @Override
    public void dragEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
        handler.onMouseEvent(e, components, MouseEventPhase.valueOf(type.name()));
    }

    @Override
    public void resizeEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
    }

    @Override
    public void cancelDrag(MouseEvent e, Rectangle bounds) {
    }
}
