/*
 * Panel whose preferred and maximum widths equal its parent's current width, keeping JPanel's own
 * heights; sizing it before it has a parent throws.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ParentWidthPanel extends JPanel {

	ParentWidthPanel(QuestionDesignPanel designerPanel) {
		super();
	}
	
	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(getParent().getWidth(), super.getMaximumSize().height);
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
}
