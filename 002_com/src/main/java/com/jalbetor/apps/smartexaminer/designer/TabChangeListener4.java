/*
 * Copies a question panel's tab selection into the shared AppState.preferPreviewTab flag on every
 * selection change, reading the panel's tabs field directly.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener4 implements ChangeListener {
	private QuestionPanel questionPanel;
	
	TabChangeListener4(QuestionPanel qp){
		this.questionPanel = qp;
	}

	// Flag is set while the "Preview" tab is selected
	@Override
	public final void stateChanged(ChangeEvent e) {
		if (this.questionPanel.tabs.getSelectedIndex() == 1){
			AppState.preferPreviewTab = true;
		} else { AppState.preferPreviewTab = false; }
	}
}
