/*
 * Runs a refresh that onProgress put off while the panel was hidden, then clears the flag once the
 * panel is shown.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ExamManagerPanelShownListener extends ComponentAdapter
{
	private AppIcons owner;

	ExamManagerPanelShownListener(AppIcons owner)
	{
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		if (owner.pendingRefresh)
		{
			owner.refreshButton.doClick();
			
			owner.pendingRefresh = false;
		}
	}
}
