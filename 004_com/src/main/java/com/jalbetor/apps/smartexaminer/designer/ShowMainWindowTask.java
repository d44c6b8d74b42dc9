package com.jalbetor.apps.smartexaminer.designer;

/**
 * Provides logic to re-show the main window on a seperate thread
 * 
 * @see Runnable
 */
final class ShowMainWindowTask implements Runnable
{

	private SingleInstanceHandler handler;
	
	ShowMainWindowTask(SingleInstanceHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void run()
	{
		//Show and focus on the main window
		AppState.frame.setVisible(true);
		// requestFocus may switch window focus; requestFocusInWindow only works inside an already
		// focused window.
		AppState.frame.requestFocus();
		AppState.frame.requestFocusInWindow();
	}
}
