/*
 * After each key release, reloads the candidate list of whichever dialog this listener was built
 * for, but only once the filter text is at least two characters long; shorter text leaves the
 * current results in place.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener2 extends KeyAdapter
{
	private ItemSelectionDialog dialog;
	private ItemPickerDialog picker;

	FilterKeyListener2(ItemPickerDialog picker)
	{
		this.picker = picker;
	}

	FilterKeyListener2(ItemSelectionDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent event)
	{
		if (dialog == null && picker.filterField.getText().length() >= 2)
		{
			picker.availableList.clearSelection();
			picker.availableModel.reload();
		}
		else if (dialog != null && dialog.filterField.getText().length() >= 2)
		{
			// Selection is cleared first because reload replaces the rows that the selected
			// indices point to.
			dialog.candidateList.clearSelection();
			dialog.candidateModel.reload();
		}
	}
}
