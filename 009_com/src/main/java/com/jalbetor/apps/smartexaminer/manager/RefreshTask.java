/*
 * Runnable that initializes the GroupPanel singleton when run, posted by TabChangeListener.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class RefreshTask implements Runnable
{
	private TabChangeListener listener;
	
	RefreshTask(TabChangeListener listener)
	{
		this.listener = listener;
	}
	
	public final void run() {
		GroupPanel.getInstance().initialize();
	}
}
