/*
 * Main toolbar that ties the visibility of its buttons to its own opacity, which HoverMouseAdapter
 * switches on hover.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;

import javax.swing.JToolBar;

final class ToolBarBackground extends JToolBar {

	private SelectionToolbarPanel owner;

	ToolBarBackground(SelectionToolbarPanel toolbar) {

		owner = toolbar;

	}
	
public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (isOpaque()) {
			// While opaque, it draws the handle icon as a square as tall as the toolbar, with a
			// dark grey divider at x = height. At 25 pixels high that gives a 25×25 icon and a
			// line at x = 25.
			g.drawImage(SelectionToolbarPanel.handleIcon.getImage(), 0, 0, getHeight(), getHeight(), this);
			g.setColor(Color.DARK_GRAY);
			g.drawLine(getHeight(), 0, getHeight(), getHeight());
			for (Iterator i = owner.componentList.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				c.setVisible(true);
			}
		}else{
			for (Iterator i = owner.componentList.iterator(); i.hasNext();) {
				Component c = (Component) i.next();
				c.setVisible(false);
			}
		}

	}

}
