/*
 * Runnable that revalidates and repaints the owner's editPanel2, so the column is laid out again
 * when the Swing event queue runs it.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class EditPanelRefresh implements Runnable {
	private MultipleChoiceEditPanel owner;

	EditPanelRefresh(MultipleChoiceEditPanel editor) {
		owner = editor;
	}

	@Override
	public final void run() {
		owner.editPanel2.revalidate();
		owner.editPanel2.repaint();
	}
}
