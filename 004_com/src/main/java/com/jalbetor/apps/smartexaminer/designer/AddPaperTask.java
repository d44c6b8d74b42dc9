package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The exam must already have a node in the tree, since findNode's result is used without a check.
 */
final class AddPaperTask implements Runnable {

	AddPaperTask(DesignIcons explorer, Exam exam, DesignPaper paper) {
		this.explorer = explorer;
		this.exam = exam;
		this.paper = paper;
	}

	@Override
	public final void run() {
		exam.addPaper(paper);
		DefaultMutableTreeNode examNode = explorer.findNode(exam);
		DesignIcons.getTreeModel(explorer).insertNodeInto(new DefaultMutableTreeNode(paper), examNode,
				examNode.getChildCount());
		// The paper node was just appended, so it is the exam node's last child; making it visible
		// opens its exam.
		explorer.tree
				.makeVisible(new TreePath(DesignIcons.getTreeModel(explorer).getPathToRoot(examNode.getLastChild())));
	}

	private DesignIcons explorer;
	private Exam exam;
	private DesignPaper paper;

}
