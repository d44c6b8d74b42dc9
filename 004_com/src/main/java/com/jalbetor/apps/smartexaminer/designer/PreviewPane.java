/*
 * Read-only HTML view for the preview tab, as wide as the preview scroll pane less 30 pixels
 * unless its content needs more.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class PreviewPane extends JEditorPane
{
	private MultipleChoiceEditPanel owner;
	
	PreviewPane(final MultipleChoiceEditPanel owner, final String type, final String text)
	{
		super(type, text);
		this.owner = owner;
	}
	
	@Override
	public final Dimension getPreferredSize()
	{
		// For example, a 500-pixel scroll pane with content wanting 300 gives 470, and content
		// wanting 520 keeps 520.
		return new Dimension(Math.max(this.owner.previewScrollPane.getWidth() - 30, super.getPreferredSize().width), super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMinimumSize()
	{
		return new Dimension(this.getPreferredSize().width, 20);
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		return this.getPreferredSize();
	}
}
