/*
 * Vertical container for the editors that takes its parent's width, the scroll viewport's, as its
 * preferred and maximum width, while keeping the height its layout computes.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ItemListPanel extends JPanel
{
	private MultipleChoiceEditPanel owner;
	
	ItemListPanel(final MultipleChoiceEditPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		return new Dimension(this.getParent().getWidth(), super.getMaximumSize().height);
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
	}
}
