/*
 * Runnable that reloads every view through ExamAndExamineeActions when run.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ConfigReloader implements Runnable
{
	private IpAndPortsPanel panel;

	ConfigReloader(IpAndPortsPanel p)
	{
		panel = p;
	}

	@Override
	public final void run()
	{
		ExamAndExamineeActions.reloadAllViews();
	}
}
