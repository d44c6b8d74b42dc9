/*
 * Moves the preview scroll pane's vertical bar back to the top, reaching the pane through the
 * selection listener's page.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollToTopTask implements Runnable {

	private PreviewSelectionListener listener;

	ScrollToTopTask(PreviewSelectionListener previewSelectionListener) {
		this.listener = previewSelectionListener;
	}

	@Override
	public final void run() {
		listener.page.scrollPane.getVerticalScrollBar().setValue(0);
	}
}
