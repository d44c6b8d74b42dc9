/*
 * Swing component on which a polyline is built by clicking: CanvasMouseListener adds each accepted
 * click to points and path, and paintComponent strokes the path with the style, width and colour
 * taken from tool's selection. finishPath closes the path back to its start, and getPath and
 * getPoints hand out the result.
 */
package com.jalbetor.apps.smartexaminer.designer.shape;

import com.jalbetor.apps.smartexaminer.designer.elements.BorderStyle;
import com.jalbetor.apps.smartexaminer.designer.elements.ElementRowController;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import javax.swing.JComponent;

public final class FreehandCanvas extends JComponent {
	ElementRowController tool;
	GeneralPath path;
	ArrayList points;
	/**
	 * Set by the listener after the first accepted click; while false, the next point must open
	 * the path with moveTo.
	 */
	boolean started;
	
	public FreehandCanvas(ElementRowController tool) {
		this.tool = tool;

		path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
		points = new ArrayList();
		
		addMouseListener(new com.jalbetor.apps.smartexaminer.designer.shape.CanvasMouseListener(this));
	}

	public final void finishPath() {
		path.closePath();
		repaint();
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D) g;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		/* Paint only stroke -> use the stroke settings from tool */
		Object[] params = tool.getSelection();
		BasicStroke stroke = null;
		// The selection is read by position: index 0 is the border style, 1 the width as an
		// Integer, 2 the colour.
		int w = (Integer) params[1];
		Color c = (Color) params[2];
		
		switch ((BorderStyle) params[0]) {
		case LINE:
			stroke = new BasicStroke(w);
			break;
			
		// DASHED draws 10 units on and 10 off; DOTTED draws 2 on and 2 off with a dash phase of 2.
		case DASHED:
		    stroke =  new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
	                10, new float[] {10}, 0f);
			break;
			
		case DOTTED:
		    stroke =  new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
	                2, new float[] {2}, 2f);
			break;
		}
		
		g2d.setStroke(stroke);
		g2d.setPaint(c);

		
		g2d.draw(path);
	}

	public final Shape getPath() {
		return path;
	}

	public final Point[] getPoints() {
		return (Point[]) points.toArray(new Point[0]);
	}
}
