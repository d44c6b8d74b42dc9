/*
 * Edits the check-box column of the examinee picker tables. When editing starts, the shared check
 * box is set from the cell's value. Its state is then the value the table writes back through the
 * model's setValueAt.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

final class CheckBoxCellEditor extends DefaultCellEditor
{
	private JCheckBox checkBox;
	private ExamineePickerDialog dialog;

	public CheckBoxCellEditor(ExamineePicker picker, TriStateCheckBox checkBox)
	{
		super(checkBox);
		this.checkBox = checkBox;
	}

	public CheckBoxCellEditor(ExamineePickerDialog dialog, TriStateCheckBox checkBox)
	{
		super(checkBox);

		this.dialog = dialog;
		this.checkBox = checkBox;
		this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Anything other than Boolean true shows as unchecked.
		if(value.equals(true))
		{
			checkBox.setSelected(true);
		}

		else
		{
			checkBox.setSelected(false);
		}

		return checkBox;
	}

	public final Object getCellEditorValue()
	{
		return checkBox.isSelected();
	}
}
