/*
 * Option editor whose preferred and maximum sizes are its parent's width by its content's height,
 * so a vertical BoxLayout neither widens nor stretches it. Its minimum height is 20 pixels, and
 * the extras are passed on to HTMLEditorPane.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class OptionEditor extends HTMLEditorPane {
	private MultipleChoiceEditor owner;

	OptionEditor(MultipleChoiceEditor editor, UIWeight uiOptions, String... extras) {
		super(uiOptions, extras);
		owner = editor;
	}

	@Override
	public final Dimension getPreferredSize() {
		int i = getParent().getWidth();
		MultipleChoiceEditor editor = owner;
		return new Dimension(i, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(getPreferredSize().width, 20);
	}
}
