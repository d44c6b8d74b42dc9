/*
 * Runnable that initializes the ExamineePanel singleton's list when run, posted by
 * TabChangeListener.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ActivationTask implements Runnable
{
	private TabChangeListener listener;
	
	ActivationTask(TabChangeListener listener)
	{
		this.listener = listener;
	}
	
	public final void run() {
		ExamineePanel.getInstance().initList();
	}
}
