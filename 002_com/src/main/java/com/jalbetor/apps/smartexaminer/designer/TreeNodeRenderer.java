/*
 * Draws every tree row with one shared JLabel. The icon follows whether the node's user object is
 * a DesignNode, an Exam or a DesignPaper, and the text is that object's toString. Selected rows
 * are painted opaque in list selection colors; other rows are transparent in the default label
 * foreground.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TreeNodeRenderer extends DefaultTreeCellRenderer {
	/**
	 * Reused for every row, so each call resets opacity, colors and text; the icon is replaced
	 * only for the three known types.
	 */
	private JLabel label;

	public TreeNodeRenderer(DesignIcons treePanel) {
		label = new JLabel();
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		label.setOpaque(false);
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Object itemObject;
		DefaultMutableTreeNode node;

		if (selected) {
			label.setOpaque(true);
			// Throwaway JList and JLabel instances are created on each call just to read the
			// current default colors.
			label.setForeground(new JList<Object>().getSelectionForeground());
			label.setBackground(new JList<Object>().getSelectionBackground());
		} else {
			label.setOpaque(false);
			label.setForeground(new JLabel().getForeground());
			label.setBackground(null);
		}

		// value must be a DefaultMutableTreeNode with a non-null user object, or the cast or
		// toString throws.
		node = (DefaultMutableTreeNode) value;
		itemObject = node.getUserObject();

		if (itemObject instanceof DesignNode) {
			label.setIcon(DesignIcons.questionIcon);
		} else if (itemObject instanceof Exam) {
			label.setIcon(DesignIcons.examIcon);
		} else if (itemObject instanceof DesignPaper) {
			label.setIcon(DesignIcons.paperIcon);
		}

		label.setText(itemObject.toString());

		return label;
	}
}
