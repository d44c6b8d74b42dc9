/*
 * Deferred task that scrolls the preview back to the top, resetting only the vertical scroll bar.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewTopTask implements Runnable
{
	private MultipleChoiceEditPanel owner;
	
	ScrollPreviewTopTask(final MultipleChoiceEditPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		this.owner.previewScrollPane.getVerticalScrollBar().setValue(0);
	}
}
