/*
 * Renders list entries with one reused label that shows each entry's toString text. Selected rows
 * take the list's selection colours; unselected rows are striped, with even indexes on the list
 * background and odd ones on AppUtil.lightGray.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class ItemCellRenderer extends DefaultListCellRenderer
{
	/**
	 * JList paints cells one at a time, so this single label is reconfigured for each cell.
	 */
	private JLabel label = new JLabel();
	private ItemSelectionDialog dialog;
	
	public ItemCellRenderer(ItemPickerDialog picker)
	{
	}

	public ItemCellRenderer(ItemSelectionDialog dialog)
	{
		this.dialog = dialog;
		
		// Opacity is needed, or the background colours set below would not be painted.
		this.label.setOpaque(true);
		this.label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}
	
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		label.setText(value.toString());
		
		if (isSelected)
		{
			label.setForeground(list.getSelectionForeground());
			label.setBackground(list.getSelectionBackground());
		}

		else
		{
			if (index % 2 == 0)
			{
				label.setForeground(list.getForeground());
				label.setBackground(list.getBackground());
			}

			else
			{
				label.setForeground(list.getForeground());
				label.setBackground(AppUtil.lightGray);
			}
		}

		return label;
	}
}
