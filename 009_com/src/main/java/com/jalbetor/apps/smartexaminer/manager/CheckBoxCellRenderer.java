package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * One checkbox instance is reused to paint every cell in column 0.
 */
final class CheckBoxCellRenderer extends DefaultTableCellRenderer
{
	private JCheckBox checkBox = new JCheckBox();
	private ExamineePickerDialog dialog;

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

		// Each cell paint rescans every model row. Painting 30 checkbox cells over 500 examinees
		// costs 15,000 lookups. This keeps the select button in step with every repaint.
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

		// Deferred so the label is set after painting, not during it.
		SwingUtilities.invokeLater(new SelectionCountUpdater(dialog));

		return checkBox;
	}
}
