/*
 * Deferred task that moves the edit list's vertical scroll bar back to the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollEditTopTask implements Runnable
{
	private MultipleChoiceEditPanel owner;
	
	ScrollEditTopTask(final MultipleChoiceEditPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		this.owner.editScrollPane.getVerticalScrollBar().setValue(0);
	}
}
