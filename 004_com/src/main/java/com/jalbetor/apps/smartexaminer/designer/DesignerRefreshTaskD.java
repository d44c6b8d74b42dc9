package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that refreshes the main window's design view when it runs.
 */
final class DesignerRefreshTaskD implements Runnable {
	private ExamTreePanel owner;

	DesignerRefreshTaskD(ExamTreePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DesignerUtils.mainWindow.getDesignView().refresh();
	}
	
}
