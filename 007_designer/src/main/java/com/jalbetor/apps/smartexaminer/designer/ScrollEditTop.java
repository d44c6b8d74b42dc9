/*
 * Runnable that scrolls the owner's edit view to the top by setting its vertical scroll bar to 0.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollEditTop implements Runnable {
	private QuestionEditorPanel owner;

	ScrollEditTop(QuestionEditorPanel questionPanel) {
		this.owner = questionPanel;
	}

	@Override
	public final void run() {
		owner.editScroll.getVerticalScrollBar().setValue(0);
	}
}
