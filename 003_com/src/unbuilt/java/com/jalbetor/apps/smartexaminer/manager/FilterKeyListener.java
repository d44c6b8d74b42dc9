/*
 * Refilters the paper list on every key release in the filter field.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener extends KeyAdapter {

	private PaperMapDialog dialog;


	FilterKeyListener(PaperMapDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	public final void keyReleased(KeyEvent event) {
		// The selection is cleared first, so no old index stays selected once the rows change.
		this.dialog.selectionList.clearSelection();
		this.dialog.selectionModel.refreshFilter();
	}

}
