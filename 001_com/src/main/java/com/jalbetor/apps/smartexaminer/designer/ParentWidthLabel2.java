/*
 * Label that takes its parent's current width as its preferred width and keeps its own text-based
 * preferred height; it needs a parent when sized.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class ParentWidthLabel2 extends JLabel{
	private EssayEditorPanel owner;
	
	ParentWidthLabel2(EssayEditorPanel owner, String s) {
		super(s);
		this.owner = owner;
	}
	
	public final Dimension getPreferredSize(){
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
	
}
