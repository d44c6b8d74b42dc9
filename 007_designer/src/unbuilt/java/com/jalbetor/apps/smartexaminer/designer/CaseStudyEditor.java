/*
 * Case-study HTMLEditorPane sized to its parent's width, with a 70-pixel minimum height; unlike
 * the option and question editors, it keeps the inherited maximum size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class CaseStudyEditor extends HTMLEditorPane {
	private QuestionEditorPanel owner;

	CaseStudyEditor(QuestionEditorPanel questionPanel, UIWeight config) {
		super(config);
		owner = questionPanel;
	}
	
	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(getPreferredSize().width, 70);
	}
}
