/*
 * Listens for both mouse and mouse-motion events on each registered component. Moving the pointer
 * sets a resize cursor near the right or bottom edge, pressing records the edge mode, screen point
 * and size, and dragging sets the size from those start values. Releasing ends the drag. One set
 * of fields serves every registered component, so only one drag at a time is tracked.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the user resize registered components by dragging their right or bottom edge (or the
 * corner). The new size goes in steps of the drag step; the observer is told after each step.
 */
final class ComponentResizer extends MouseAdapter {

	private final ResizeObserver observer;
	private Dimension dragStep = new Dimension(1, 1);
	private Insets dragInsets = new Insets(5, 5, 5, 5);
	/**
	 * Bits of ResizeDirection for the edge grabbed at press time; 0 means no resize is under way.
	 */
	private int mode;
	private int startX, startY;
	private Dimension startSize;

	ComponentResizer(ResizeObserver observer) {
		this.observer = observer;
	}

	void setDragStep(Dimension dragStep) { this.dragStep = dragStep; }

	void setDragInsets(Insets dragInsets) { this.dragInsets = dragInsets; }

	void register(Component component) {
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	/**
	 * With the default 5 px insets on a component 100 px wide, x from 95 on counts as the right
	 * edge.
	 */
	private int modeAt(MouseEvent e) {
		Component c = e.getComponent();
		int m = 0;
		if (e.getX() >= c.getWidth() - dragInsets.right) m |= ResizeDirection.HORIZONTAL;
		if (e.getY() >= c.getHeight() - dragInsets.bottom) m |= ResizeDirection.VERTICAL;
		return m;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		switch (modeAt(e)) {
			case ResizeDirection.BOTH: e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR)); break;
			case ResizeDirection.VERTICAL: e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR)); break;
			case ResizeDirection.HORIZONTAL: e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)); break;
			default: e.getComponent().setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// During a drag the resize cursor stays even after the pointer leaves the component.
		if (mode == 0) e.getComponent().setCursor(Cursor.getDefaultCursor());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		mode = modeAt(e);
		startX = e.getXOnScreen();
		startY = e.getYOnScreen();
		startSize = e.getComponent().getSize();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (mode == 0) return;
		int width = startSize.width, height = startSize.height;
		if ((mode & ResizeDirection.HORIZONTAL) != 0)
			width += (e.getXOnScreen() - startX) / dragStep.width * dragStep.width;
		if ((mode & ResizeDirection.VERTICAL) != 0)
			height += (e.getYOnScreen() - startY) / dragStep.height * dragStep.height;
		Component c = e.getComponent();
		// No resize and no callback unless the stepped size differs from the current one.
		if (width == c.getWidth() && height == c.getHeight()) return;
		// Neither side goes below 1 px.
		c.setSize(Math.max(width, 1), Math.max(height, 1));
		observer.onResize(e, mode);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		mode = 0;
	}
}
