package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * Instruction field. Its width follows the parent's width and its height follows the content.
 */
final class InstructionEditor extends HTMLEditorPane {
	private MultipleChoiceEditor owner;

	InstructionEditor(MultipleChoiceEditor editor, UIWeight uiOptions) {
		super(uiOptions);
		owner = editor;
	}

	@Override
	public final Dimension getPreferredSize() {
		// The parent must already be set. Until it has been laid out, its width may be 0.
		int i = getParent().getWidth();
		MultipleChoiceEditor editor = owner;
		return new Dimension(i, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(getPreferredSize().width, 20);
	}

	/**
	 * Returning the preferred size stops BoxLayout from stretching the field beyond its content.
	 */
	@Override
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
