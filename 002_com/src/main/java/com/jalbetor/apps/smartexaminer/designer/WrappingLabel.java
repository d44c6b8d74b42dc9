/*
 * Label that reports its parent's current width as its preferred width while keeping the text's
 * own height, so it spans its column; it needs a parent when measured.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class WrappingLabel extends JLabel {
	private MultipleChoiceEditPanel owner;

	WrappingLabel(MultipleChoiceEditPanel editor, String text) {
		super(text);
		owner = editor;
	}

	@Override
	public final Dimension getPreferredSize() {
		int i = getParent().getWidth();
		MultipleChoiceEditPanel editor = owner;
		return new Dimension(i, super.getPreferredSize().height);
	}
}
