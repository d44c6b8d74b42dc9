/*
 * Tab listener that initializes the examinee and group panels lazily, the first time their tabs
 * are selected.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener
{
	private MainFrame frame;

	TabChangeListener(MainFrame frame)
	{
		this.frame = frame;
	}
	
	public final void stateChanged(ChangeEvent e) {
		// Index 1 triggers examinee initialization and index 2 triggers group initialization. The
		// isInitialized checks prevent repeat work, and invokeLater defers the work until the
		// change event has been handled.
		if(frame.tabs.getSelectedIndex() == 1 && !ExamineePanel.getInstance().isInitialized())
			SwingUtilities.invokeLater(new ActivationTask(this));
		else
			if(frame.tabs.getSelectedIndex() == 2 && !GroupPanel.getInstance().isInitialized())
				SwingUtilities.invokeLater(new RefreshTask(this));
	}
}
