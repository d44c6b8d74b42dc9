/*
 * Window listener that refreshes the approval panel when a close of the window is requested.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowClosingHandler extends WindowAdapter {

	private ApprovalPanel handler;

	WindowClosingHandler(ApprovalPanel handler) {
		this.handler = handler;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		handler.refresh();
	}

}
