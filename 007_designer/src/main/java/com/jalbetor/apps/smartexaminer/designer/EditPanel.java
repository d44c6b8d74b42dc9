/*
 * Panel whose preferred and maximum width always equal its parent's current width, while the
 * heights come from the normal Swing calculation; it needs a parent before it can be sized.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class EditPanel extends JPanel {
	EditPanel(QuestionEditorPanel owner) {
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
