/*
 * Routes any action event to ExamAndExamineeActions.quitApplication; the event itself is not read.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StarterActionListener implements ActionListener {

	private Starter owner;

	 StarterActionListener(Starter owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		ExamAndExamineeActions.quitApplication();
	}

}
