package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class ParentWidthTallBox extends HTMLEditorPane {
	/** The design panel that owns this box. */
	private ExamDesignerPanel owner;
	
	/** Constructs a new instance of this object.
	 * 	@param owner	The design panel that owns this box.
	 * 	@param i		Passed on to the base class.
	 */
	ParentWidthTallBox(ExamDesignerPanel owner, int i) {
		super(i);
		this.owner = owner;
	}

	/** Gets the preferred size of this component. 
	 * @return The preferred size of this component.
	 */
	@Override
	public final Dimension getPreferredSize() {
		// Width is the parent's width minus ExamDesignerPanel.getDefaultIndex(); for example, parent 600 and value
		// 20 give 580. Throws without a parent.
		return new Dimension(getParent().getWidth() - ExamDesignerPanel.getDefaultIndex(), super.getPreferredSize().height);
	}
	
	/** Gets the minimum size of this component. 
	 *	@return	The mininum size for this component.
	 */
	@Override
	public final Dimension getMinimumSize() {
		// The minimum height is 70, which keeps this box taller than the 20-pixel minimum of the
		// other boxes.
		return new Dimension(getPreferredSize().width, 70);
	}
}
