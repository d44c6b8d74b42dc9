/*
 * Turns accepted mouse clicks into polyline vertices on the PolylineEditor it is given, writing
 * directly to that editor's path, points and connected flag.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The Class PolylineClickListener.
 */
final class PolylineClickListener extends MouseAdapter {

    /** The editor. */
    private PolylineEditor editor;

    /**
     * Instantiates a new polyline click listener.
     * 
     * @param editor1
     *            the editor
     */
    PolylineClickListener(PolylineEditor editor1) {
        super();
        editor = editor1;
    }

    /*
     * (non-Javadoc)
     * @see
     * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public final void mouseClicked(MouseEvent event) {
        // Only clicks that the controller's handleMouse accepts are used; each one adds a single
        // point to both the list and the path, in click order.
        if (editor.model.handleMouse(event)) {
            editor.points.add(event.getPoint());
            // The first click has no current point, so it starts the path with moveTo plus a
            // zero-length lineTo; later clicks add a segment from the previous point.
            if (editor.connected) {
                editor.path.lineTo(event.getPoint().x, event.getPoint().y);
            } else {
                editor.path.moveTo(event.getPoint().x, event.getPoint().y);
                editor.path.lineTo(event.getPoint().x, event.getPoint().y);
            }
            editor.connected = true;
            editor.repaint();
        }
    }
}
