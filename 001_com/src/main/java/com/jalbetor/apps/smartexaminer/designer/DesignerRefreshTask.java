/*
 * Runnable that has the frame's right panel model refresh its paper.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DesignerRefreshTask implements Runnable{
	DesignerRefreshTask(DesignIcons tree){
	}
	
	public final void run() {
		AppState.frame.getRightPanelModel().refreshPaper();
	}
}
