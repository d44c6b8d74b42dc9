package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The question list beside the wizard's preview: a scroll pane kept between 250 and 300 pixels
 * wide, whatever the list's own width.
 */
final class QuestionListPanel extends JScrollPane {
	private PreviewPage page;

	QuestionListPanel(PreviewPage page, JList list, ExamBuilderDialog dialog) {
		super(list);
		this.page = page;
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(250, super.getMinimumSize().height);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(275, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(300, super.getMaximumSize().height);
	}
}
