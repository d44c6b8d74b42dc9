/*
 * Runnable that makes the given DesignerFrame visible when run.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ShowDialogTask implements Runnable {
	private DesignerFrame dialog;
	
	ShowDialogTask(DesignerFrame dialog) { this.dialog = dialog; }
	
	@Override
	public void run() {
		dialog.setVisible(true);
	}
}
