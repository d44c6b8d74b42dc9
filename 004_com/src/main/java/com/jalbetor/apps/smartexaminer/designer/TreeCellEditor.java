package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Edits a node of the selection dialog's tree as a check box: ticking it selects the item, and
 * the selection is carried to the item's parents and children.
 */
final class TreeCellEditor extends DefaultCellEditor {
	private ExamDialog dialog;
	private SelectionCheckBox checkBox;
	private ExamItem item;

	TreeCellEditor(ExamDialog dialog, SelectionCheckBox checkBox) {
		super(checkBox);
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public final Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
		item = (ExamItem) ((DefaultMutableTreeNode) value).getUserObject();
		checkBox.setText(item.getTitle());
		checkBox.setSelected(item.isSelected());
		return checkBox;
	}

	@Override
	public final boolean stopCellEditing() {
		if (item != null && item.isSelected() != checkBox.isSelected()) {
			item.setSelected(checkBox.isSelected());
			ExamDialog.propagateSelectionUp(dialog, item);
			ExamDialog.propagateSelectionDown(dialog, item);
		}
		return super.stopCellEditing();
	}

	@Override
	public final Object getCellEditorValue() {
		return item;
	}
}
