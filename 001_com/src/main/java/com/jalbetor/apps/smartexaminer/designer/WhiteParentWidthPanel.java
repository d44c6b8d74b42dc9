/*
 * Panel that spans its parent's width and paints a solid white background over what the superclass
 * painted.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

final class WhiteParentWidthPanel extends JPanel{
	WhiteParentWidthPanel(EssayEditorPanel owner) {
	}
	
	public final Dimension getMaximumSize(){
		return new Dimension(getParent().getWidth(), super.getMaximumSize().height);
	}
	
	public final Dimension getPreferredSize(){
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
	
	protected final void paintComponent ( Graphics g ){
		 super.paintComponent( g);
		 // The hex string parses to an opaque white, and the fill then covers the whole panel
		 // after the default painting.
		 g.setColor(new Color(Integer.parseInt("FFFFFF",16)));
		 g.fillRect (0, 0, getWidth(), getHeight());
		 }
}
