/*
 * Resets the preview scroll pane to its top; queued after each new preview text.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollToTopTask2 implements Runnable {
	private PreviewSelectionListener listener;

	ScrollToTopTask2(PreviewSelectionListener listener){
		this.listener = listener;
	}

	public final void run(){
		listener.page.scrollPane.getVerticalScrollBar().setValue(0);
	}
}
