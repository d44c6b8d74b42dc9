/*
 * HTML editor pane built from an int and extra string arguments, which go straight to the
 * superclass. Its width follows its parent, its minimum height is 20 and its maximum equals its
 * preferred size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class ParentWidthVarargsPanel extends HTMLEditorPane {
	private EssayEditorPanel owner;

	ParentWidthVarargsPanel(EssayEditorPanel owner, int i, String... args) {
		super(i, args);
		this.owner = owner;
	}
	
	public final Dimension getPreferredSize(){
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);														 
	}
	
	public final Dimension getMinimumSize(){
		
		return new Dimension(getPreferredSize().width,20);	 
	}
	
	
	public final Dimension getMaximumSize(){			
		return this.getPreferredSize();	 
	}
}
