package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventListener;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.ComponentResizer;

/**
 * Lets the select-and-place designer resize its attached components by their edges, in steps of
 * the cell size, on the canvas's resizer. Each press, drag and release step goes to the handler's
 * onMouseEventUpdate with the attached components.
 */
final class ShapeOverlay extends ComponentResizer implements DragResizeEventListener {
    private final MouseHandler handler;

    ShapeOverlay(MouseHandler handler) {
        super(null);
        this.handler = handler;
        setDragResizeEventListener(this);
    }

    void setCellSize(Dimension cellSize) {
        setSnapSize(cellSize);
    }

    void attachTo(Component component) {
        registerComponent(component);
    }

    void removeShape(Component component) {
        deregisterComponent(component);
    }

    @Override
    public void resizeEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
        handler.onMouseEventUpdate(e, components, MouseEventPhase.valueOf(type.name()));
    }

    @Override
    public void dragEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
    }

    @Override
    public void cancelDrag(MouseEvent e, Rectangle bounds) {
    }
}
