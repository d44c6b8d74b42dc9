/*
 * Attached to every main toolbar component except the handle gap. It re-dispatches enter, exit and
 * click events to the parent in the parent's coordinates. Presses, releases and drags keep
 * MouseAdapter's empty bodies and are not forwarded.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ForwardMouseAdapter extends MouseAdapter {

	private SelectionToolbarPanel owner;

	ForwardMouseAdapter(SelectionToolbarPanel toolbar) {
		owner = toolbar;
		}
	
@Override
public final void mouseEntered(MouseEvent e) {
		Component source;
		// The parent is the main toolbar, whose own ButtonMouseAdapter forwards the event again to
		// the panel, where the hover listener sees it.
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
	}

@Override
public final void mouseExited(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
	}
	

@Override
public final void mouseClicked(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
	}

}
