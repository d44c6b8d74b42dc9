/*
 * Editor pane whose preferred width is always its parent's current width, with the height its
 * content asks for, so it lays out within the container's width. Its minimum is 20 pixels tall at
 * that same width, and it needs a parent when measured.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class WrappingEditorPane extends JEditorPane {
	private MultipleChoiceEditPanel owner;

	WrappingEditorPane(MultipleChoiceEditPanel editor, String contentType, String text) {
		super(contentType, text);
		owner = editor;
	}

	@Override
	public final Dimension getPreferredSize() {
		int i = getParent().getWidth();
		MultipleChoiceEditPanel editor = owner;
		return new Dimension(i, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(getPreferredSize().width, 20);
	}
}
