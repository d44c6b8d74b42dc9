/*
 * A window listener that BaseDialog attaches to itself. On open it sets the dialog's initialized
 * flag unless showDialog already did, and on open and close it loops over the dialog's
 * pendingItems.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class BaseDialogListener extends WindowAdapter {

	private BaseDialog owner;
	
	BaseDialogListener(BaseDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void windowOpened(WindowEvent evt) {
		if(!owner.initialized) {
			owner.initialized = true;
			for(Object o : owner.pendingItems);
		}
	}
	
	@Override
	public final void windowClosed(WindowEvent evt) {
		for(Object o : owner.pendingItems);
	}
	
}
