/*
 * Appends each mouse click the canvas's tool accepts to the canvas's point list and path, starting
 * the path on the first click and extending it on later ones, then repaints.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CanvasMouseListener extends MouseAdapter {
	private FreehandCanvas canvas;
	
	CanvasMouseListener(FreehandCanvas c) {
		super();
		canvas = c;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		// Clicks the tool rejects leave the points and path untouched.
		if (this.canvas.tool.handleMouse(evt)) {
			this.canvas.points.add(evt.getPoint());
			if (this.canvas.started) {
				this.canvas.path.lineTo(evt.getPoint().x, evt.getPoint().y);
			} else {
				this.canvas.path.moveTo(evt.getPoint().x, evt.getPoint().y);
				this.canvas.path.lineTo(evt.getPoint().x, evt.getPoint().y);
			}
			this.canvas.started = true;
			this.canvas.repaint();
		}
	}
}
