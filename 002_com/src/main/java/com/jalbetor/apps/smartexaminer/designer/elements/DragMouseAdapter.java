/*
 * Canvas-side mouse handling that the panel hands out through getCanvasMouse. Enter and exit are
 * re-targeted at the panel's canvas and dispatched to the panel. Presses and releases go up to the
 * parent, and presses and drags select the row. A click toggles the row with Ctrl held and selects
 * it otherwise.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class DragMouseAdapter extends MouseAdapter {

	private SelectionToolbarPanel owner;

	DragMouseAdapter(SelectionToolbarPanel toolbar) {

		owner = toolbar;

	}
	
@Override
public final void mouseEntered(MouseEvent e) {
		e.setSource(owner.canvas);
		// Moves the point to x = 1 and one pixel down. For x = 40, y = 10 the shift is (-39, 1),
		// which gives (1, 11). The same event object is changed and then dispatched again.
		e.translatePoint(-(e.getX() - 1), 1);
		owner.dispatchEvent(e);
	}

@Override
public final void mouseExited(MouseEvent e) {
		e.setSource(owner.canvas);
		e.translatePoint(-(e.getX() - 1), 1);
		owner.dispatchEvent(e);
	}

@Override
public final void mousePressed(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
		ElementRow row=owner.controller.rowFor(owner.canvas);
		if(!row.isSelected()) {
			owner.toggleSelection(false); //Selects the row if it is not selected yet.
			}
	}

@Override
public final void mouseReleased(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
	}

@Override
public final void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		ElementRow row=owner.controller.rowFor(owner.canvas);
		if(!row.isSelected()) {
			owner.toggleSelection(false); //Selects the row if it is not selected yet.
			}
	}

@Override
public final void mouseClicked(MouseEvent e) {
		owner.toggleSelection(e.isControlDown());
	}

}
