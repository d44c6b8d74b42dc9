/*
 * Button listener that opens the workspace creation dialog, using the held partition dialog as the
 * parent window.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParentWindowListener
		implements ActionListener
{
	private final PartitionDialog owner;


	ParentWindowListener( final PartitionDialog owner )
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed( final ActionEvent actionEvent )
	{
		WorkspaceManager.showCreateDialog( (Window) this.owner );
	}
}
