/*
 * Key listener that reduces the ports field to digits and single commas after each key release.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ManagerPortsKeyListener extends KeyAdapter
{
	private IpAndPortsPanel panel;

	ManagerPortsKeyListener(IpAndPortsPanel p)
	{
		panel = p;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		panel.filterPortsField();
	}
}
