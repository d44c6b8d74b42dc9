/*
 * Runnable that scrolls the owner's preview scroll pane back to the top by setting its vertical
 * scroll bar to 0.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class PreviewScrollResetAfterBuild implements Runnable {
	private MultipleChoiceEditor owner;

	PreviewScrollResetAfterBuild(MultipleChoiceEditor editor) {
		owner = editor;
	}

	@Override
	public final void run() {
		owner.previewScrollPane.getVerticalScrollBar().setValue(0);
	}
}
