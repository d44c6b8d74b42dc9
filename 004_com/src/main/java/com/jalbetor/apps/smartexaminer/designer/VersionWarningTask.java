/*
 * Asks on the event thread whether to open a project saved by a newer app version, and completes
 * the future that ProjectLoader waits on.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.concurrent.CompletableFuture;

import javax.swing.JOptionPane;

final class VersionWarningTask implements Runnable {

	private CompletableFuture result;
	private ProjectLoader owner;

	VersionWarningTask(ProjectLoader owner, CompletableFuture result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		int choice = JOptionPane.showConfirmDialog(AppState.frame, "The version of the File you are trying to open was created with a higher version of this App.\nIf you continue, some questions or features might not be available.\n\nDo you still want to continue opening the file?", "Compatibility Warning", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		// Only Yes gives true; No, Cancel or closing the dialog give false, and the loader then
		// stops.
		result.complete(choice == JOptionPane.YES_OPTION);
	}

}
