package com.jalbetor.apps.smartexaminer.designer;

/**
 * Disposes the shared AppState.progressDialog; it is a Runnable so it can be posted to the
 * event thread.
 */
final class DisposeDialogTask implements Runnable {
	private DesignerFrame dialog;

	DisposeDialogTask(DesignerFrame dialog){
		this.dialog = dialog;
	}
		
	public final void run(){
		AppState.splashWindow.dispose();
	}
}
