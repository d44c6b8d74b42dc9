/*
 * Label whose preferred width is the parent's width less the side padding, with the height its
 * text needs; the parent must exist when layout asks.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class HeadingLabel2 extends JLabel
{
	private MultipleChoiceEditPanel owner;
	
	HeadingLabel2(final MultipleChoiceEditPanel owner, final String text)
	{
		super(text);
		this.owner = owner;
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(this.getParent().getWidth() - MultipleChoiceEditPanel.getSidePadding(), super.getPreferredSize().height);
	}
}
