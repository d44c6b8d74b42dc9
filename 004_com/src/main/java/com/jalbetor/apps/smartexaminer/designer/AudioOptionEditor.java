/*
 * Rich-text option editor that takes its parent's width and its content's height, and reports that
 * preferred size as its maximum, so a vertical box layout never stretches it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class AudioOptionEditor extends HTMLEditorPane
{
	private MultipleChoiceEditPanel owner;
	
	AudioOptionEditor(final MultipleChoiceEditPanel owner, final UIWeight uiLabel, final String... args)
	{
		super(uiLabel, args);
		this.owner = owner;
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(this.getParent().getWidth() - MultipleChoiceEditPanel.getSidePadding(), super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		return this.getPreferredSize();
	}
	
	@Override
	public final Dimension getMinimumSize()
	{
		// The 20-pixel height floor keeps an empty option visible when the layout shrinks it.
		return new Dimension(this.getPreferredSize().width, 20);
	}
}
