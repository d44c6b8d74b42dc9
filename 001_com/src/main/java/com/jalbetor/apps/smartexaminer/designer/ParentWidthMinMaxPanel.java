/*
 * HTML editor pane held to its parent's width: the preferred width follows the parent, the maximum
 * equals the preferred size, and the minimum keeps that width with a height of 20.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class ParentWidthMinMaxPanel extends HTMLEditorPane {
	ParentWidthMinMaxPanel(EssayEditorPanel owner, int i) {
		super(i);
		this.owner = owner;
	}
	
	public final Dimension getPreferredSize(){
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);														 
	}
	
	public final Dimension getMinimumSize(){
		
		// The width comes from getPreferredSize, so the pane can never be narrower than its
		// parent.
		return new Dimension(getPreferredSize().width,20);	 
	}
	
	public final Dimension getMaximumSize(){												 
		return this.getPreferredSize();	 
	}
	
	private EssayEditorPanel owner;
}
