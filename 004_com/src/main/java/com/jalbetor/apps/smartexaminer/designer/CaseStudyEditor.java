package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.d;
import net.meldezo.tantlinger.shef.y;

/**
 * Sized like the other editors, but with no maximum override and a minimum height of 70.
 */
final class CaseStudyEditor extends d
{
	private MultipleChoiceEditPanel owner;
	
	CaseStudyEditor(final MultipleChoiceEditPanel owner, final y uiLabel)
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
		return new Dimension(this.getPreferredSize().width, 70);
	}
}
