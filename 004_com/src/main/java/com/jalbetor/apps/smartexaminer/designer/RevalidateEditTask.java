/*
 * Deferred task that lays out and repaints the edit list again after its editors receive new
 * content.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateEditTask implements Runnable
{
	private MultipleChoiceEditPanel owner;
	
	RevalidateEditTask(final MultipleChoiceEditPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		this.owner.editPanel2.revalidate();
		this.owner.editPanel2.repaint();
	}
}
