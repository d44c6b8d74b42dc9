package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each node as a check box beside an icon label; one panel instance is reused for every row.
 */
final class TreeNodeRenderer extends DefaultTreeCellRenderer {
	/** Panel to the display for this item. */
	private JPanel panel = new JPanel(new BorderLayout());
	
	/** The label to display the item. */
	private JLabel iconLabel;
	
	/** The check box for this item. */
	private TreeCheckBox checkBox;

    /** Owner of this renderer. */
    private DesignerPanel owner;

    public TreeNodeRenderer(DesignerPanel designerPanel) {
        owner = designerPanel;
		panel.setOpaque(false);
		iconLabel = new JLabel();
		iconLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		iconLabel.setOpaque(false);
		checkBox = new TreeCheckBox();
		checkBox.setOpaque(false);
		checkBox.setFocusable(false);
		// The check box sits at the left, and the label fills the rest of the BorderLayout.
		panel.add(checkBox, BorderLayout.WEST);
		panel.add(iconLabel);
    }

    /**
     * Returns the object that will perform the rendering.
     *
     * @param tree     Tree to render the cell for.
     * @param value    Value to render.
     * @param selected True if the cell is selected.
     * @param expanded True if the node is expanded.
     * @param leaf     True if the node is a leaf node.
     * @param row      Row index of the node.
     * @param hasFocus True if the node has the focus.
     * @return Renderer to use.
     */
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value,
													   boolean selected, boolean expanded,
													   boolean leaf, int row, boolean hasFocus) {
		// The panel is opaque only when selected, so unselected rows let the tree background show
		// through.
		if (selected) {
			panel.setOpaque(true);
			panel.setForeground(getTextSelectionColor());
			panel.setBackground(getBackgroundSelectionColor());
		} else {
			panel.setOpaque(false);
			panel.setForeground(getTextNonSelectionColor());
			panel.setBackground(getBackgroundNonSelectionColor());
		}
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

		// The shared check box must be re-enabled on every call, or one disabled row would leave
		// every later row disabled.
		checkBox.setEnabled(true);
		
		// Greyed out when the owner disallows editing this kind of item or the item is disabled;
		// this matches the cell editor's rule.
		if (((DefaultMutableTreeNode)value).getUserObject() instanceof Question) {
			iconLabel.setIcon(ExamRegistry.questionIcon);
			if (!owner.allowQuestionEdit || !((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isEnabled())
				checkBox.setEnabled(false);
		} else if (((DefaultMutableTreeNode)value).getUserObject() instanceof Exam) {
			iconLabel.setIcon(ExamRegistry.examIcon);
			if (!owner.allowExamEdit || !((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isEnabled())
				checkBox.setEnabled(false);
		} else if (((DefaultMutableTreeNode)value).getUserObject() instanceof Paper2) {
			iconLabel.setIcon(ExamRegistry.paperIcon);
			if (!owner.allowPaperEdit || !((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isEnabled())
				checkBox.setEnabled(false);
		}

		if (((DefaultMutableTreeNode)value).getUserObject() instanceof ExamItem) {
			checkBox.setSelected(((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isSelected());
			checkBox.repaint();
		}

		// A node with a null user object throws NullPointerException here.
		iconLabel.setText(node.getUserObject().toString());
		panel.repaint();
		return panel;
	}
}
