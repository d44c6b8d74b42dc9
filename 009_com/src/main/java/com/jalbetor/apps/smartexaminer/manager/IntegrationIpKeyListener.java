/*
 * Key listener that has the panel filter the integration IP field's text after each key release.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class IntegrationIpKeyListener extends KeyAdapter
{
	private IpAndPortsPanel panel;

	IntegrationIpKeyListener(IpAndPortsPanel p)
	{
		panel = p;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		panel.filterIntegrationIpField();
	}
}
