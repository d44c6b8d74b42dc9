/*
 * Draws each exam tree row with one reused JLabel. The text comes from the node's user object,
 * selection colours are borrowed from a JList, unselected rows are striped, and the icon is chosen
 * from the exam's active and visible flags.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ExamCellRenderer extends DefaultTreeCellRenderer {
	
	private JLabel label;
	
	// uses list as a selection color source
	private JList selectionSource = new JList();
	
	public ExamCellRenderer(AppIcons panel) {

		this.label = new JLabel();
		// The label must be opaque for the background colours set per row to be painted, since a
		// JLabel is transparent by default.
		this.label.setOpaque(true);
		this.label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		this.label.setHorizontalAlignment(SwingConstants.LEFT);
		
	}
	
	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		
		this.label.setText(node.getUserObject().toString());
		
		if (selected) {
			this.label.setForeground(this.selectionSource.getSelectionForeground());
			this.label.setBackground(this.selectionSource.getSelectionBackground());
		} else if (row % 2 == 0) {
			this.label.setForeground(tree.getForeground());
			this.label.setBackground(tree.getBackground());
		} else {
			this.label.setForeground(tree.getForeground());
			this.label.setBackground(AppUtil.lightGray);
		}	// End selection check
		
		// Determine exam icon
		if (node.getUserObject() instanceof Exam) {
			Exam exam = (Exam) node.getUserObject();
			// Inactive wins over hidden, so an exam that is both inactive and invisible shows the
			// inactive icon.
			if (!exam.isActive()) {
				this.label.setIcon(AppIcons.inactiveIcon);
			} else if (!exam.isVisible()) {
				this.label.setIcon(AppIcons.invisibleIcon);
			} else {
				this.label.setIcon(AppIcons.visibleIcon);
			}	// End if not inactive
		} else {
			// The icon is cleared because the same label is reused for every row and would
			// otherwise keep the previous row's icon.
			this.label.setIcon(null);
		}	// End if exam object
		
		return this.label;
		
	}	// End method getTreeCellRendererComponent to override parent

}	// End class ExamCellRenderer
