/*
 * Opens the create-workspace dialog, owned by the manage dialog given at construction, whenever
 * the bound button fires.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateButtonListener implements ActionListener {
	private PartitionDialog dialog;
		
	CreateButtonListener(PartitionDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		WorkspaceManager.showCreateDialog(dialog);
	}
}
