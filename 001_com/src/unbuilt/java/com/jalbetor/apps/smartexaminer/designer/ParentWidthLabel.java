package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class ParentWidthLabel extends JLabel {

	/** Who owns this label. */
	private QuestionDesignPanel owner;
	
	ParentWidthLabel(QuestionDesignPanel panel, String text) {
		super(text);
		owner = panel;
	}
	
	/** Gets the preferred size of this component. 
	 * @return The preferred size of this component.
	 */
	@Override
	public final Dimension getPreferredSize() {
		// Width is the parent's width less defaultLayerIndex(); the label must have a parent or
		// this throws.
		return new Dimension(getParent().getWidth() - owner.defaultLayerIndex(), super.getPreferredSize().height);
	}
}
