/*
 * Listener for the secondary toolbars, their controls and balloons. Enter and exit are re-targeted
 * at the canvas, with the point moved to x = 1 and one pixel down, then dispatched to the panel,
 * where HoverMouseAdapter reacts. A click toggles the row with Ctrl held and selects it otherwise.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ProxyMouseAdapter extends MouseAdapter {

	private SelectionToolbarPanel owner;

	ProxyMouseAdapter(SelectionToolbarPanel toolbar) {

		owner = toolbar;

	}
	
@Override
public final void mouseEntered(MouseEvent e) {
		e.setSource(owner.canvas);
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
public final void mouseClicked(MouseEvent e) {
		owner.toggleSelection(e.isControlDown());
	}

}
