package com.jalbetor.apps.smartexaminer.designer;

/**
 * Wraps the designer panel refresh in a Runnable so it can be handed off and run later.
 */
final class DesignerRefreshTask implements Runnable{
	DesignerRefreshTask(ExamTreePanel tree){
	}
	
	public final void run() {
		DesignerContext.app.getDesignerPanel().refresh();
	}
}
