/*
 * HTML editor pane that fills its parent's width and can only be sized between a height of 20 and
 * its own preferred height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class ParentWidthMinSizedPanel extends HTMLEditorPane {
	private EssayEditorPanel owner;
	ParentWidthMinSizedPanel(EssayEditorPanel owner, int i) {
		super(i);
		this.owner = owner;
	}
	
	public final Dimension getPreferredSize(){
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);														 
	}
	
	public final Dimension getMinimumSize(){
		
		return new Dimension(getPreferredSize().width,20);	 
	}
	
	public final Dimension getMaximumSize(){												 
		// Returning the preferred size stops layouts that honour maximum sizes, such as BoxLayout,
		// from stretching it taller.
		return this.getPreferredSize();	 
	}
}
