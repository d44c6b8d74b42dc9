/*
 * Reacts to tab switches: on entering tab index 1, the preview, it first saves the editors into
 * the current question, then rebuilds the preview from the editors; leaving that tab does nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener2 implements ChangeListener
{
	private MultipleChoiceEditPanel owner;
	
	TabChangeListener2(final MultipleChoiceEditPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void stateChanged(final ChangeEvent e)
	{
		if (this.owner.tabs.getSelectedIndex() == 1)
		{
			this.owner.saveEdits(this.owner.currentQuestion);
			this.owner.refreshPreview(this.owner.currentQuestion);
		}
	}
}
