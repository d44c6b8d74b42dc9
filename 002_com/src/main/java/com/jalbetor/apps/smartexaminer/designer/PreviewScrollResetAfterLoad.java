/*
 * Runnable posted after the preview text is loaded; it sets the preview scroll pane's vertical
 * scroll bar to 0, which is the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class PreviewScrollResetAfterLoad implements Runnable {
	private MultipleChoiceEditor owner;

	PreviewScrollResetAfterLoad(MultipleChoiceEditor editor) {
		owner = editor;
	}

	@Override
	public final void run() {
		owner.previewScrollPane.getVerticalScrollBar().setValue(0);
	}
}
