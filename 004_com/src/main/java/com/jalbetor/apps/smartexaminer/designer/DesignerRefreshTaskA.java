package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that refreshes the main window's design view when it runs.
 */
final class DesignerRefreshTaskA implements Runnable {
	private ExamTreePanel owner;

	DesignerRefreshTaskA(ExamTreePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DesignerUtils.mainWindow.getDesignView().refresh();
	}

}
