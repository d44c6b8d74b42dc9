/*
 * Motion listener for the drag handle gap and the main toolbar. Moves and drags are re-dispatched
 * to the parent in the parent's coordinates, and a drag also selects the owning panel's row if it
 * is not selected yet.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

final class DragMotionListener implements MouseMotionListener {

	private SelectionToolbarPanel owner;

	DragMotionListener(SelectionToolbarPanel toolbar) {

		owner = toolbar;

	}

	public final void mouseMoved(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
	}

	public final void mouseDragged(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
		// This runs on every drag event; the isSelected check stops each later event from
		// selecting the row again.
		ElementRow row=owner.controller.rowFor(owner.canvas);
		if(!row.isSelected()) {
			owner.toggleSelection(false); //Selects the row if it is not selected yet.
			}

	}

}
