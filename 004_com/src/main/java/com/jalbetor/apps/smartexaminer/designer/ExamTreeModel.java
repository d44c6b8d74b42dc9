package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The selection dialog's tree model: questions are its leaves.
 */
final class ExamTreeModel extends DefaultTreeModel {
	private ExamDialog dialog;

	ExamTreeModel(ExamDialog dialog, TreeNode root) {
		super(root);
		this.dialog = dialog;
	}

	@Override
	public final boolean isLeaf(Object obj) {
		return ((DefaultMutableTreeNode) obj).getUserObject() instanceof DesignNode;
	}
}
