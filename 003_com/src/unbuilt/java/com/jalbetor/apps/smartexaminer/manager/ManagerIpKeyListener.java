/*
 * Cleans the manager IP field after every key release. Anything but digits and dots is removed, a
 * double dot becomes one, and the caret moves to the end, so "192..168x.1" becomes "192.168.1".
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class ManagerIpKeyListener extends KeyAdapter
{
	private IpAndPortsPanel owner;
	
	ManagerIpKeyListener(IpAndPortsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void keyReleased(KeyEvent event)
	{
		JTextField src = owner.managerIpField;
		
		if(owner.serverIpField == src && owner.sameAsManagerBox.isSelected())
			return;
		
		{
			src.setText(src.getText().replaceAll("[^\\d\\.]", ""));
			src.setText(src.getText().replaceAll("\\.\\.", "."));
			
			src.setCaretPosition(src.getText().length());
		}
	}
}
