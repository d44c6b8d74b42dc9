/*
 * Disposes the shared DesignerContext loading dialog when run; the constructor argument is
 * ignored.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DisposeDialogTask implements Runnable {

	DisposeDialogTask(DesignerFrame designerFrame) {
	}

	@Override
	public final void run() {
		DesignerContext.loadingDialog.dispose();
	}
}
