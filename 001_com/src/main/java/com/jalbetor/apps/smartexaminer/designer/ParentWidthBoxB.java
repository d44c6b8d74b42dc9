package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class ParentWidthBoxB extends HTMLEditorPane {
	/** The design panel that owns this box. */
	private ExamDesignerPanel owner;
	
	/** Constructs a new instance of this object.
	 * 	@param textBox	The design panel that owns this box.
	 * 	@param i		Passed on to the base class.
	 */
	ParentWidthBoxB(ExamDesignerPanel textBox, int i) {
		super(i);
		owner = textBox;
	}

	/** Gets the preferred size of this component. 
	 * @return The preferred size of this component.
	 */
	@Override
	public final Dimension getPreferredSize() {
		// Width is the parent's width minus ExamDesignerPanel.getDefaultIndex(); for example, parent 600 and value
		// 20 give 580. Throws if the box has no parent yet.
		return new Dimension(getParent().getWidth() - ExamDesignerPanel.getDefaultIndex(), super.getPreferredSize().height);
	}
	
	/** Gets the minimum size of this component. 
	 * 
	 * @return The mimimum size of this component.
	 */
	@Override
	public final Dimension getMinimumSize() {
		// Keeps the computed width but lets the height drop to 20.
		return new Dimension(getPreferredSize().width, 20);
	}
	
	/** Gets the maximum size of this componenet. 
	 * 
	 * @return The maximum size of this component.
	 */
	@Override
	public final Dimension getMaximumSize() {
		// Maximum equals preferred, so layouts never stretch the box.
		return getPreferredSize();
	}
}
