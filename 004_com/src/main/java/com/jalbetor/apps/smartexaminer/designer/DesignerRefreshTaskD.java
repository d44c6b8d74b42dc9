/*
 * When run, this task asks the right panel model to refresh the displayed paper.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DesignerRefreshTaskD implements Runnable {
	private DesignIcons owner;

	DesignerRefreshTaskD(DesignIcons owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AppState.frame.getRightPanelModel().refreshPaper();
	}
	
}
