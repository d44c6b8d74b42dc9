package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Check box editor for tree cells; committing an edit writes the check state back to the item and
 * refreshes the owner.
 */
final class TreeNodeCellEditor extends DefaultCellEditor {
	/** The panel to display for this item. */
	private JPanel panel = new JPanel(new BorderLayout());
	
	/** The label for this item. */
	private JLabel iconLabel;
	
	/** The checkbox for this item. */
	private JCheckBox checkBox;
	
	/** The item being displayed. */
	private ExamItem currentItem;

	/** The panel that owns this filed for editing. */
	private ExamDialog owner;
	
	/**
	 * Constructs a new instance of this object.
	 * 
	 * @param designerPanel	The designer panel this editor is contained in.
	 * @param cb	The checkbox to place in the cell.
	 */
	public TreeNodeCellEditor(ExamDialog designerPanel, SelectionCheckBox cb) {
		super(cb);
		owner = designerPanel;
		panel.setOpaque(false);
		iconLabel = new JLabel();
		iconLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		iconLabel.setOpaque(false);
		// Editing starts only on a double click, so a single click still just selects the node.
		setClickCountToStart(2);
		checkBox = cb;
		checkBox.setOpaque(false);
		checkBox.setFocusable(false);
		panel.add(iconLabel);
	}

	/** 
	 * Returns the cell editor component (recycling the check box)
	 * @param tree The tree object.
	 * @param value The value to set the object to.
	 * @param isSelected Whether this object is selected.
	 * @param expanded Whether this node is expanded.
	 * @param leaf Whether this is a leaf node.
	 * @param row Row number.
	 * 
	 * @return The component to set in the cell.
	 */
	@Override
	public final Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {

			// Selection colours are taken from a fresh JList so they follow the current look and
			// feel.
			if (isSelected) {
				panel.setOpaque(true);
				panel.setForeground(new JList().getSelectionForeground());
				panel.setBackground(new JList().getSelectionBackground());
			} else {
				panel.setOpaque(false);
				panel.setForeground(new JLabel().getForeground());
				panel.setBackground(null);
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			
				// The check box is reused for every cell, so it is re-enabled first or an earlier
				// disable would carry over.
				checkBox.setEnabled(true);

			// Disabled when the owner forbids editing this kind of item or the item itself is
			// disabled; this is the same rule the renderer uses.
			if (((DefaultMutableTreeNode)value).getUserObject() instanceof DesignNode) {
				iconLabel.setIcon(DesignIcons.questionIcon);
				if (!owner.selectable || !((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isEnabled())
					checkBox.setEnabled(false);
			} else if (((DefaultMutableTreeNode)value).getUserObject() instanceof Exam) {
				iconLabel.setIcon(DesignIcons.examIcon);
				if (!owner.showAnswers || !((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isEnabled())
					checkBox.setEnabled(false);
			} else if (((DefaultMutableTreeNode)value).getUserObject() instanceof DesignPaper) {
				iconLabel.setIcon(DesignIcons.paperIcon);
				if (!owner.multiSelect || !((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isEnabled())
					checkBox.setEnabled(false);
			}

			// currentItem changes only for ExamItem nodes; any other node leaves the previous item
			// as the target of getCellEditorValue.
			if (((DefaultMutableTreeNode)value).getUserObject() instanceof ExamItem) {
				currentItem = (ExamItem)((DefaultMutableTreeNode)value).getUserObject();
				checkBox.setSelected(((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).isSelected());
				checkBox.setText(((ExamItem)((DefaultMutableTreeNode)value).getUserObject()).getTitle());
				checkBox.repaint();
			}

			// A node with a null user object throws NullPointerException here.
			iconLabel.setText(node.getUserObject().toString());  
			return checkBox;
	}

	/**
	 * Stores the check box state on the edited item and returns the item.
	 * 
	 * @return The cell's value.
	 */
	@Override
	public final Object getCellEditorValue() {
			// Runs when the edit stops. The item is updated before the owner refreshes, so both
			// refreshes see the new state. If no ExamItem node was ever edited, currentItem is
			// still null.
			currentItem.setSelected(((JCheckBox)super.getComponent()).isSelected());
			ExamDialog.propagateSelectionUp(owner, currentItem);
			ExamDialog.propagateSelectionDown(owner, currentItem);
			return currentItem;
	}
}
