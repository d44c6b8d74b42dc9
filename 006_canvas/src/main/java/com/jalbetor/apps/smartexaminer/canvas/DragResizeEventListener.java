/*
 * Contract for code that receives mouse drag and resize gestures on AWT components, tagged by
 * phase, plus a way to abandon a drag given component bounds.
 */
package com.jalbetor.apps.smartexaminer.canvas;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

public interface DragResizeEventListener {
        void dragEvent(MouseEvent e, ArrayList<Component> componentsList, DragResizeEventType type);
        void resizeEvent(MouseEvent e, ArrayList<Component> componentsList, DragResizeEventType type);
    
        void cancelDrag(MouseEvent e, Rectangle compBounds);
}
