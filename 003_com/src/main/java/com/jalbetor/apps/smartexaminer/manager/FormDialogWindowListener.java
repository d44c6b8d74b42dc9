/*
 * Handles a FormDialog2's window events. On first open it sets the dialog's initialized flag,
 * which showDialog also tests, so the first-time pass over the dialog's items runs once, whichever
 * of the two reaches it first.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FormDialogWindowListener extends WindowAdapter {

	private FormDialog2 dialog;
	
	FormDialogWindowListener(FormDialog2 dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void windowOpened(WindowEvent e) {
		
		
		// First-time initialization
		
		if (!this.dialog.initialized) {
			this.dialog.initialized = true;
	
			for (Object o : this.dialog.items) {
				
			}
		} else return;
		
		
	}	// End method windowOpened
	
	@Override
	public final void windowClosed(WindowEvent e) {
		
		for (Object o : this.dialog.items) {
			
		}
		
	}	// End method windowClosed

}	// End class FormDialogWindowListener
