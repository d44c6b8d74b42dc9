package com.jalbetor.apps.smartexaminer.manager;

/**
 * Runs ExamAndExamineeActions.reloadAllViews once it is posted to the event dispatch thread.
 */
final class ApplyRefreshTask implements Runnable
{
	ApplyRefreshTask(IpAndPortsPanel owner)
	{
	}
	
	@Override
	public final void run()
	{
		ExamAndExamineeActions.reloadAllViews();
	}
}
