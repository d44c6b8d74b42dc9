package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that refreshes the main window's design view when it runs.
 */
final class DesignerRefreshTaskC implements Runnable {
	private ExamTreePanel owner;

	DesignerRefreshTaskC(ExamTreePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DesignerUtils.mainWindow.getDesignView().refresh();
	}

}
