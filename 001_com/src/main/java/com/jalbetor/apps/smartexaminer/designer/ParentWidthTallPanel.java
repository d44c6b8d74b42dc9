/*
 * HTML editor pane sized to its parent's width, with a minimum height of 70; it keeps the
 * superclass's maximum size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class ParentWidthTallPanel extends HTMLEditorPane {
	private EssayEditorPanel owner;

	ParentWidthTallPanel(EssayEditorPanel owner, int i) {
		super(i);
		this.owner = owner;
	}
	
	public final Dimension getPreferredSize(){
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
	
	public final Dimension getMinimumSize(){
		// Example: in a parent 400 wide, the minimum size is 400 by 70.
		return new Dimension(getPreferredSize().width, 70);
	}
}
