package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
	/** Panel who is listening. */
	private QuestionDesignPanel owner;

	/** Constructs a new instance of this object.
	 * @param designPanel	The design panel to listen on.
	 */
	TabChangeListener(QuestionDesignPanel designPanel) {
		owner = designPanel;
	}

	/** Refreshes the design panel when the second tab is selected.
	 * @param e	Event that caused this call.
	 */
	@Override
	public final void stateChanged(ChangeEvent e) {
		// Only the second tab, index 1, triggers a refresh. populateContent runs before
		// addSelection.
		if (owner.tabbedPane.getSelectedIndex() == 1) {
			QuestionDesignPanel.populateContent();
			QuestionDesignPanel.addSelection();
		}
	}
}
