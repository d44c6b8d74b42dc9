/*
 * Instruction HTMLEditorPane that also forwards a list of toolbar names to its superclass. It is
 * sized to its parent's width, with a 20-pixel minimum and its preferred size as the maximum.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class InstructionEditor extends HTMLEditorPane {
	private QuestionEditorPanel owner;

	InstructionEditor(QuestionEditorPanel questionPanel, UIWeight config, String... toolbars) {
		super(config, toolbars);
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
	
	@Override
	public final Dimension getMaximumSize() {
		return this.getPreferredSize();
	}
}
