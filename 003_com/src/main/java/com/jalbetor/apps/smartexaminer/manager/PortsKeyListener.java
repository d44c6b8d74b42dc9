/*
 * Cleans the manager ports field after every key release. Characters other than digits and commas
 * are removed, a double comma becomes one, and the caret moves to the end, so "80a,,90" becomes
 * "80,90".
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PortsKeyListener extends KeyAdapter
{
	private IpAndPortsPanel owner;
	
	PortsKeyListener(IpAndPortsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void keyReleased(KeyEvent event)
	{
		{
			owner.managerPortsField.setText(owner.managerPortsField.getText().replaceAll("[^\\d\\,]", ""));
			owner.managerPortsField.setText(owner.managerPortsField.getText().replaceAll("\\,\\,", ","));
			
			owner.managerPortsField.setCaretPosition(owner.managerPortsField.getText().length());
		}
	}
}
