/*
 * Rich-text editor for the case study or passage, as wide as its parent less the side padding and
 * as tall as its content.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class CaseStudyEditor extends HTMLEditorPane
{
	private MultipleChoiceEditPanel owner;
	
	CaseStudyEditor(final MultipleChoiceEditPanel owner, final UIWeight uiLabel)
	{
		super(uiLabel);
		this.owner = owner;
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(this.getParent().getWidth() - MultipleChoiceEditPanel.getSidePadding(), super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMinimumSize()
	{
		// It sets no maximum, unlike the other editors, and its 70-pixel minimum height leaves
		// room for a passage.
		return new Dimension(this.getPreferredSize().width, 70);
	}
}
