/*
 * Draws each explorer row with a single reused label. Selection colors come from a fresh JList.
 * The icon depends on the node's user object: AppState.setIconFor for a DesignNode, otherwise the
 * exam or paper icon. The row text is the user object's toString.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ExamTreeCellRenderer extends DefaultTreeCellRenderer {

	public ExamTreeCellRenderer(DesignIcons explorer) {
		this.explorer = explorer;
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		label.setOpaque(false);
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// The label is opaque only when the row is selected, so unselected rows show the tree's
		// own background.
		if (selected) {
			label.setOpaque(true);
			label.setForeground(new JList().getSelectionForeground());
			label.setBackground(new JList().getSelectionBackground());
		} else {
			label.setOpaque(false);
			label.setForeground(new JLabel().getForeground());
			label.setBackground(null);
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		// A user object of any other type keeps whatever icon the shared label had from the
		// previous row drawn.
		if (node.getUserObject() instanceof DesignNode) {
			AppState.setIconFor(label, (DesignNode) node.getUserObject());
		} else if (node.getUserObject() instanceof Exam) {
			label.setIcon(DesignIcons.examIcon);
		} else if (node.getUserObject() instanceof DesignPaper) {
			label.setIcon(DesignIcons.paperIcon);
		}

		label.setText(node.getUserObject().toString());
		return label;
	}

	private DesignIcons explorer;

	private final JLabel label = new JLabel();

}
