package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

final class ServerIpKeyListener extends KeyAdapter
{
	private IpAndPortsPanel owner;
	
	ServerIpKeyListener(IpAndPortsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void keyReleased(KeyEvent event)
	{
		JTextField src = owner.serverIpField;
		
		// Skips filtering while the field mirrors the manager IP; when filtering changes the text,
		// the caret is then moved to the end.
		if(owner.serverIpField == src && owner.sameAsManagerBox.isSelected())
			return;
		{
			String filtered = src.getText().replaceAll("[^\\d\\.]", "").replaceAll("\\.\\.", ".");
			if(!filtered.equals(src.getText()))
			{
				src.setText(filtered);
				src.setCaretPosition(src.getText().length());
			}
		}
	}
}
