package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the exam selection dialog when its window closes. */
final class DesignerCloseListener extends WindowAdapter {
	
	/** Panel to close. */
	private ExamDialog panel;

	/** Constructs a new instance of this object.
	 * 	@param panel	The panel that needs to be closed. 
	 */
	DesignerCloseListener(ExamDialog panel) {
		this.panel = panel;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) {
		// Runs when the user asks to close the window, before it is disposed, so the panel can act
		// first.
		panel.cleanupTempDirs();
		panel.dispose();
	}
}
