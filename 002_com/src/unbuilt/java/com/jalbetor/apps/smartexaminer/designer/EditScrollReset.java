/*
 * Runnable that scrolls the owner's edit column back to the top by setting editScroll's vertical
 * scroll bar to 0.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class EditScrollReset implements Runnable {
	private MultipleChoiceEditor owner;

	EditScrollReset(MultipleChoiceEditor editor) {
		owner = editor;
	}

	@Override
	public final void run() {
		owner.editScroll.getVerticalScrollBar().setValue(0);
	}
}
