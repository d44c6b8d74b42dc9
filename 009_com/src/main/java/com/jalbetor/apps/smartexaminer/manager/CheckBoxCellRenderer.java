/*
 * Draws the check-box column, and on every paint of such a cell recounts the checked rows across
 * the whole model. The select button is enabled only when at least one row is checked, and a
 * refresh of the selection-count label is queued. It serves either the picker dialog or the
 * picker, taking the model and button from whichever one was passed in.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

final class CheckBoxCellRenderer extends DefaultTableCellRenderer
{
	private JCheckBox checkBox = new JCheckBox();
	private ExamineePickerDialog dialog;
	private ExamineePicker picker;

	public CheckBoxCellRenderer(ExamineePicker picker)
	{
		super();
		this.picker = picker;
		checkBox.setFocusable(false);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public CheckBoxCellRenderer(ExamineePickerDialog dialog)
	{
		super();

		this.dialog = dialog;
		checkBox.setFocusable(false);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		if(value.equals(true))
		{
			checkBox.setSelected(true);
		}

		else
		{
			checkBox.setSelected(false);
		}

		int selected = 0;
		// The dialog takes precedence; with no dialog, the picker supplies the model and the
		// button.
		final ExamineeTableModel2 tableModel = dialog != null ? dialog.tableModel : picker.tableModel;
		final javax.swing.JButton selectButton = dialog != null ? dialog.selectButton : picker.selectButton;
		Boolean checkboxValue = false;

		for(int index = 0;index < tableModel.getRowCount();index ++)
		{
			checkboxValue = (Boolean)tableModel.getValueAt(index, 0);

			if(checkboxValue.equals(true))
			{
				selected = selected + 1;
			}
		}

		if(selected > 0)
		{
			selectButton.setEnabled(true);
		}

		else if(selected == 0)
		{
			selectButton.setEnabled(false);
		}

		// Queued with invokeLater, so the label is set after the current rendering pass rather
		// than during it.
		SwingUtilities.invokeLater(dialog != null ? new SelectionCountUpdater(dialog) : new SelectionCountUpdater(picker));

		return checkBox;
	}
}
