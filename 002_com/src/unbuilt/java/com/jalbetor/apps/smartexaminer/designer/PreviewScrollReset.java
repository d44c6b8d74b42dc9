/*
 * Runnable that scrolls the owner's preview back to the top by setting previewScroll's vertical
 * scroll bar to 0.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class PreviewScrollReset implements Runnable {
	private MultipleChoiceEditor owner;

	PreviewScrollReset(MultipleChoiceEditor editor) {
		owner = editor;
	}

	@Override
	public final void run() {
		owner.previewScroll.getVerticalScrollBar().setValue(0);
	}
}
