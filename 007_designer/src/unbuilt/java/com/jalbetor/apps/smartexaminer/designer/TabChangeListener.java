/*
 * Saves the editors into the owner's question and re-renders the preview whenever the owner's
 * tabbed pane selects index 1, the preview tab; other selections do nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
	private QuestionEditorPanel owner;

	TabChangeListener(QuestionEditorPanel questionPanel) {
		this.owner = questionPanel;
	}

	@Override
	public final void stateChanged(ChangeEvent stateChangeEvent) {
		if (owner.tabbedPane.getSelectedIndex() == 1) {
			owner.saveEdits(owner.question);
			owner.renderEditorPreview(owner.question);
		}
	}
}
