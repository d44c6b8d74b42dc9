/*
 * Label whose preferred width always matches its parent's current width, keeping the label's own
 * preferred height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class FullWidthLabel extends JLabel {
	private QuestionEditorPanel owner;

	FullWidthLabel(QuestionEditorPanel questionPanel, String caption) {
		super(caption);
		owner = questionPanel;
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
}
