/*
 * Tab listener that, whenever the selection is at index 1, saves the editors into the owner's
 * question and rebuilds the preview from them; any other tab does nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener2 implements ChangeListener {
	private MultipleChoiceEditor owner;

	TabChangeListener2(MultipleChoiceEditor editor) {
		owner = editor;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		if (owner.tabs.getSelectedIndex() == 1) {
			owner.storeEdits(owner.question);
			owner.showPreview(owner.question);
		}
	}
}
