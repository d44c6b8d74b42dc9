/*
 * Closes the given PartitionDialog when its action fires and sends nothing, so the calculator
 * options dialog's Cancel button drops any chosen settings.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {
	private PartitionDialog dialog;
	
	private ExamManagerPanel2 owner;
	
	DisposeListener(ExamManagerPanel2 owner, PartitionDialog dialog) {
		this.owner = owner;
		
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.dispose();
	}
}
