/*
 * Runnable that revalidates and repaints the owner's editPanel when run; it is queued through
 * SwingUtilities.invokeLater.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateEditPanel implements Runnable {
	private QuestionEditorPanel owner;

	RevalidateEditPanel(QuestionEditorPanel questionPanel) {
		this.owner = questionPanel;
	}

	@Override
	public final void run() {
		owner.editPanel.revalidate();
		owner.editPanel.repaint();
	}
}
