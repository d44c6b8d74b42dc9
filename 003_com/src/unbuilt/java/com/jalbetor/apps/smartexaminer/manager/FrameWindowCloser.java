/*
 * Forwards the window-closing event to the given ClosableFrame's close method, ignoring the event
 * itself.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameWindowCloser extends WindowAdapter {

	private final ClosableFrame frame;
	
	FrameWindowCloser(ClosableFrame managerFrame) {
		frame = managerFrame; 
	}
	
	@Override
	public final void windowClosing(WindowEvent arg0) {
		frame.close();
	}

}
