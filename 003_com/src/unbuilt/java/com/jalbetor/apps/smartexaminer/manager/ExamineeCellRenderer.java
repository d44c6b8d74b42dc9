/*
 * List cell renderer for ExamineeGroup entries. It reuses one padded, opaque label for every cell
 * and colours it with the list's selection colours when selected. Unselected odd rows get
 * App.alternateRowColor as a stripe. The icon comes from the group's active flag.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class ExamineeCellRenderer extends DefaultListCellRenderer {

	/**
	 * One label is shared by all cells and must be opaque, or the backgrounds set for each cell
	 * would not paint.
	 */
	private JLabel label;
	
	public ExamineeCellRenderer(GroupPanel owner) {
		label = new JLabel();
		label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		label.setOpaque(true);
	}
	
	@Override
	public final Component getListCellRendererComponent(
			JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The cast is unchecked, so the list model must hold only ExamineeGroup values.
		ExamineeGroup group = (ExamineeGroup)value;
		label.setText(group.toString());
		if (isSelected) {
			label.setForeground(list.getSelectionForeground());
			label.setBackground(list.getSelectionBackground());
		} else {
			// Even indexes use the list background and odd ones use the alternate colour, so 0, 2
			// and 4 are plain and 1 and 3 are striped.
			if (index % 2 == 0) {
				label.setForeground(list.getForeground());
				label.setBackground(list.getBackground());
			} else {				
				label.setForeground(list.getForeground());
				label.setBackground(App.alternateRowColor);
			}
		}
		if (group.isActive()) {
			label.setIcon(GroupPanel.emptyBoxIcon);
		} else {
			label.setIcon(GroupPanel.fullBoxIcon);
		}
		return label;
	}
	
}
