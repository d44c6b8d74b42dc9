/*
 * Rich-text editor for the explanation or reference text, sized to its parent's width less the
 * side padding and to its content's height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class ExplanationEditor extends HTMLEditorPane
{
	private MultipleChoiceEditPanel owner;
	
	ExplanationEditor(final MultipleChoiceEditPanel owner, final UIWeight uiLabel)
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
		return new Dimension(this.getPreferredSize().width, 20);
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		// Returning the preferred size as the maximum stops the vertical box layout from
		// stretching this editor into spare height.
		return this.getPreferredSize();
	}
}
