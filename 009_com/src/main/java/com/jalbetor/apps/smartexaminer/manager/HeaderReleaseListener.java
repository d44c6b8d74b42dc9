/*
 * Repeats the click listener's recount on mouse release. It enables the dialog's select button
 * only when some model row is checked and queues a refresh of the selected-count label.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class HeaderReleaseListener extends MouseAdapter
{
	private ExamineePickerDialog dialog;

	HeaderReleaseListener(ExamineePickerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void mouseReleased(MouseEvent event)
	{
		int selected = 0;
		Boolean checkboxValue = false;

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

		// The label reads the model's selected list, not the recount above.
		SwingUtilities.invokeLater(new SelectionCountUpdater(dialog));
	}
}
