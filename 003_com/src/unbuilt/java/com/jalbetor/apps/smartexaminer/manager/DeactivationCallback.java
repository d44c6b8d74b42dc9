/*
 * Hides the busy dialog, then queues a DeactivationResultHandler on the Swing event thread to act
 * on the response.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class DeactivationCallback implements ProcessListener {

	@Override
	public final void handleResponse(ProcessResult response) {
		ManagerDialogs.hideBusyDialog();
		SwingUtilities.invokeLater(new DeactivationResultHandler(this, response));
	}

}
