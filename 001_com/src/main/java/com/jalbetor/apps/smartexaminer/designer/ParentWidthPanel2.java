/*
 * Panel whose preferred and maximum widths both equal the parent's current width, while both
 * heights come from the superclass.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ParentWidthPanel2 extends JPanel{	 
	ParentWidthPanel2(EssayEditorPanel owner) {
	}
		
	public final Dimension getMaximumSize(){
		return new Dimension(getParent().getWidth(), super.getMaximumSize().height);
	}
	
	public final Dimension getPreferredSize(){
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}

}
