/*
 * Runnable that resets the owner's preview scroll bar to 0; renderEditorPreview queues it after
 * replacing the preview HTML.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewTopAfterRender implements Runnable {
	private QuestionEditorPanel owner;

	ScrollPreviewTopAfterRender(QuestionEditorPanel questionPanel) {
		this.owner = questionPanel;
	}

	@Override
	public final void run() {
		owner.previewScroll.getVerticalScrollBar().setValue(0);
	}
};
