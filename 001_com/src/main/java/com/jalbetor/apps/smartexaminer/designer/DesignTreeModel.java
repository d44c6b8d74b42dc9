package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

final class DesignTreeModel extends DefaultTreeModel {

	/** Constructs a new instance of this object.
	 * 	@param designerPanel	The designer panel this model resides in.
	 * 	@param exam			The root node of the tree.
	 */
	DesignTreeModel(ExamDialog designerPanel, TreeNode exam) {
		super(exam);
	}

	/** Checks to see if this node is a leaf.
	 *	@param node	The node to check.
	 *	@return		Whether or not this node is a leaf.
	 */
	@Override
	public final boolean isLeaf(Object node) {
		// Assumes every node is a DefaultMutableTreeNode; any other node type throws
		// ClassCastException.
		DefaultMutableTreeNode candidate = (DefaultMutableTreeNode)node;

		// Only question nodes count as leaves, so exam and paper nodes show as expandable even
		// when they have no children.
		if (candidate.getUserObject() instanceof DesignNode)
			return true;

		return false;
	}
}
