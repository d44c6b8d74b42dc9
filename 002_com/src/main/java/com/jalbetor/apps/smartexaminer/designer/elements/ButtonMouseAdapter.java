/*
 * Mouse listener for the main toolbar and its drag handle gap. Each enter, exit, press, release
 * and click is converted into the parent's coordinates and re-dispatched to the parent, so
 * listeners higher in the hierarchy see it as well. A press also makes sure the owning panel's row
 * is selected, through SelectionToolbarPanel.toggleSelection(false).
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class ButtonMouseAdapter extends MouseAdapter {

	private SelectionToolbarPanel owner;

	ButtonMouseAdapter(SelectionToolbarPanel toolbar) {

		owner = toolbar;

	}
	
@Override
public final void mouseEntered(MouseEvent e) {
		Component source;
		// convertMouseEvent builds a new event whose source is the parent and whose point is
		// shifted by the child's location; the original event object is not altered.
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
public final void mousePressed(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
		// The row is looked up only after forwarding. Only an unselected row triggers a controller
		// call, so pressing a row that is already selected changes nothing.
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
	// MouseAdapter's own mouseDragged does nothing, so a drag is not forwarded here, unlike the
	// other events.
	super.mouseDragged(e);
		ElementRow row=owner.controller.rowFor(owner.canvas);
		if(!row.isSelected()) {
			owner.toggleSelection(false); //Selects the row if it is not selected yet.
			}
	}

@Override
public final void mouseClicked(MouseEvent e) {
		Component source;
		MouseEvent ev=SwingUtilities.convertMouseEvent(source=(Component)e.getSource(), e, source.getParent());
		source.getParent().dispatchEvent(ev);
	}

}
