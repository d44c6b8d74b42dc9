package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Attached by every PartitionDialog. Closing the window goes through the dialog's own dispose,
 * which lays out its owner again.
 */
final class DialogWindowListener extends WindowAdapter {
	private PartitionDialog dialog;

	DialogWindowListener(PartitionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		dialog.dispose();
	}
}
