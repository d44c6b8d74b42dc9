/*
 * Paints every tree row with one reused label: selection colours come from a JList, other rows get
 * alternating backgrounds, and exam rows get an icon that shows whether the exam is inactive,
 * hidden or visible.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders exam nodes with alternating row colours and a status icon.
 * 
 */
final class ExamTreeCellRenderer extends DefaultTreeCellRenderer
{
	private JLabel       label;
	/**
	 * Used only for its default selection foreground and background colours.
	 */
	private JList        list     = new JList();
	private AppIcons owner;

	public ExamTreeCellRenderer(AppIcons owner)
	{
		super();
		this.owner = owner;
		
		// This one label is returned for every row, so each call must set its text, colours and
		// icon again, or values from the row painted before would stay.
		label = new JLabel();
		label.setOpaque(true);
		label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		label.setHorizontalAlignment(JLabel.LEFT);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		label.setText(node.getUserObject().toString());

		if (selected)
		{
			label.setForeground(list.getSelectionForeground());
			label.setBackground(list.getSelectionBackground());
		} else
		{
			// Even rows use the tree's own background and odd rows use AppUtil.lightGray; for
			// example, row 3 gets light gray unless it is selected.
			if (row % 2 == 0)
			{
				label.setForeground(tree.getForeground());
				label.setBackground(tree.getBackground());
			} else
			{
				label.setForeground(tree.getForeground());
				label.setBackground(AppUtil.lightGray);
			}
		}

		if (node.getUserObject() instanceof ExamRecord)
		{
			ExamRecord currentExamObject = (ExamRecord) node.getUserObject();
			
			// Inactivity is checked first, so an exam that is both inactive and hidden shows the
			// inactive icon.
			if (!currentExamObject.isActive())
			{
				label.setIcon(AppIcons.inactiveIcon);
			}
			else if (!currentExamObject.isVisible())
			{
				label.setIcon(AppIcons.invisibleIcon);
			} else
				label.setIcon(AppIcons.visibleIcon);
		} else
			label.setIcon(null);

		return label;
	}
}
