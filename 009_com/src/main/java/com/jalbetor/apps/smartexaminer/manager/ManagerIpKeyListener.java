/*
 * Key listener that has the panel filter the manager IP field after every key release.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ManagerIpKeyListener extends KeyAdapter
{
	private IpAndPortsPanel panel;

	ManagerIpKeyListener(IpAndPortsPanel p)
	{
		panel = p;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		panel.filterIpField(panel.managerIpField);
	}
}
