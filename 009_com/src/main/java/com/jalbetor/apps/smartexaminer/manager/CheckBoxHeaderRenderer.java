/*
 * Renders the check-box column header as a label with a check-box icon loaded from the class's
 * resources and the look-and-feel's table header border. The header value is ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellRenderer;

public final class CheckBoxHeaderRenderer extends JLabel implements TableCellRenderer
{
	private ExamineePickerDialog dialog;

	public CheckBoxHeaderRenderer(ExamineePicker picker)
	{
		super();
	}

	public CheckBoxHeaderRenderer(ExamineePickerDialog dialog)
	{
		super();

		this.dialog	= dialog;
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		removeAll();
		// The resource path is relative to this class's package, and the icon is loaded again on
		// each header paint.
		setIcon(new ImageIcon(getClass().getResource("files/images/checkbox_icon.png")));
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");

		return this;
	}
}
