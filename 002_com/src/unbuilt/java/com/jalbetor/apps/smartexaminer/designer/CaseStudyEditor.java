package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * Case study field. Its minimum height is 70 instead of 20, and it does not cap its maximum size.
 */
final class CaseStudyEditor extends HTMLEditorPane {
	private MultipleChoiceEditor owner;

	CaseStudyEditor(MultipleChoiceEditor editor, UIWeight uiOptions) {
		super(uiOptions);
		owner = editor;
	}

	@Override
	public final Dimension getPreferredSize() {
		// The parent must already be set, because the width is read from it.
		int i = getParent().getWidth();
		MultipleChoiceEditor editor = owner;
		return new Dimension(i, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(getPreferredSize().width, 70);
	}
}
