/*
 * Editor pane built from a content type and initial text and sized to its parent's width: the
 * preferred height comes from Swing, and the minimum is that width by 20 pixels.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class FullWidthEditorPane extends JEditorPane {
	private QuestionEditorPanel owner;

	FullWidthEditorPane(QuestionEditorPanel questionPanel, String previewContentType, String defaultPreview) {
		super(previewContentType, defaultPreview);
		owner = questionPanel;
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(getPreferredSize().width, 20);
	}
}
