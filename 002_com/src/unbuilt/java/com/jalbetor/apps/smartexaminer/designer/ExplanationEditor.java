package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * Explanation field. Its width follows the parent, its height follows the content, and its minimum
 * height is 20.
 */
final class ExplanationEditor extends HTMLEditorPane {
	private MultipleChoiceEditor owner;

	ExplanationEditor(MultipleChoiceEditor editor, UIWeight uiOptions) {
		super(uiOptions);
		owner = editor;
	}

	@Override
	public final Dimension getPreferredSize() {
		int i = getParent().getWidth();
		MultipleChoiceEditor editor = owner;
		return new Dimension(i, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(getPreferredSize().width, 20);
	}

	/**
	 * Returning the preferred size keeps BoxLayout from giving this field extra height.
	 */
	@Override
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
