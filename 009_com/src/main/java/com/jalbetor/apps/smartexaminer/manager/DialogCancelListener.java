/*
 * Action listener that closes the given partition dialog by disposing it, and does nothing else
 * when pressed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener {

	private PartitionDialog dialog;

	DialogCancelListener(PartitionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

}
