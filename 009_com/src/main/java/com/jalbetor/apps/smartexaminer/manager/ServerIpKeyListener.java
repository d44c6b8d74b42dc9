/*
 * Key listener that filters the server IP field after each key release, unless that field is
 * mirroring the manager IP.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ServerIpKeyListener extends KeyAdapter
{
	private IpAndPortsPanel panel;

	ServerIpKeyListener(IpAndPortsPanel p)
	{
		panel = p;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		panel.filterIpField(panel.serverIpField);
	}
}
