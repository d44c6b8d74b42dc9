/*
 * On a mouse click in the picker dialog's table, counts the checked rows in the full model. It
 * enables the select button only when at least one row is checked and queues a selected-count
 * label update.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class HeaderClickListener extends MouseAdapter
{
	private ExamineePickerDialog dialog;

	HeaderClickListener(ExamineePickerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void mouseClicked(MouseEvent event)
	{
		int selected = 0;
		Boolean checkboxValue = false;

		// Counts model rows, not view rows, so rows hidden by the search filter still count.
		for(int index = 0;index < dialog.tableModel.getRowCount();index ++)
		{
			checkboxValue = (Boolean)dialog.tableModel.getValueAt(index, 0);

			if(checkboxValue.equals(true))
			{
				selected = selected + 1;
			}
		}

		if(selected > 0)
		{
			dialog.selectButton.setEnabled(true);
		}

		else if(selected == 0)
		{
			dialog.selectButton.setEnabled(false);
		}

		SwingUtilities.invokeLater(new SelectionCountUpdater(dialog));
	}
}
