/*
 * Tree model in which only nodes holding a DesignNode are leaves. Any other node, including an
 * exam or paper with no children, is not a leaf and so shows as expandable.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

final class ExamTreeModel2 extends DefaultTreeModel {

	ExamTreeModel2(DesignIcons explorer, TreeNode node) {
		super(node);
		this.explorer = explorer;
	}

	@Override
	public final boolean isLeaf(Object obj) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
		Object userObj = node.getUserObject();
		if (userObj instanceof DesignNode) {
			return true;
		}
		return false;
	}

	private DesignIcons explorer;

}
