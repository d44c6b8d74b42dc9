/*
 * Action listener that disposes the given partition dialog when its button fires, with no other
 * work before closing.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {

	private PartitionDialog dialog;

	DialogCloseListener(PartitionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

}
