package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The exam must already have a node in the tree, since findNode's result is used without a check.
 */
final class AddPaperTask implements Runnable {

	AddPaperTask(ExamTreePanel explorer, Exam exam, Paper paper) {
		this.explorer = explorer;
		this.exam = exam;
		this.paper = paper;
	}

	@Override
	public final void run() {
		exam.addPaper(paper);
		DefaultMutableTreeNode examNode = explorer.findNode(exam);
		ExamTreePanel.getTreeModel(explorer).insertNodeInto(new DefaultMutableTreeNode(paper), examNode,
				examNode.getChildCount());
		// The paper node was just appended, so it is the exam node's last child.
		explorer.tree
				.expandPath(new TreePath(ExamTreePanel.getTreeModel(explorer).getPathToRoot(examNode.getLastChild())));
	}

	private ExamTreePanel explorer;
	private Exam exam;
	private Paper paper;

}
