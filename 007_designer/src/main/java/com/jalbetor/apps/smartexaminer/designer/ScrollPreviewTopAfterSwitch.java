/*
 * Runnable that resets the owner's preview scroll bar to 0; setQuestion queues it when the preview
 * tab is showing after a load.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewTopAfterSwitch implements Runnable {
	private QuestionEditorPanel owner;

	ScrollPreviewTopAfterSwitch(QuestionEditorPanel questionPanel) {
		this.owner = questionPanel;
	}

	@Override
	public final void run() {
		owner.previewScroll.getVerticalScrollBar().setValue(0);
	}
};
