/*
 * Editor pane whose preferred width tracks its parent's width, so HTML wraps to the visible area
 * instead of widening it; its minimum height is 20 pixels.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class PreviewEditorPane2 extends JEditorPane {

	PreviewEditorPane2(PreviewPage parent, String html, String pageText, ExamBuilderDialog dialogParent) {
		super(html, pageText);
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
