/*
 * Runnable whose run makes the right panel model refresh the paper currently shown.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DesignerRefreshTaskB implements Runnable {
	private DesignIcons owner;

	DesignerRefreshTaskB(DesignIcons owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AppState.frame.getRightPanelModel().refreshPaper();
	}

}
