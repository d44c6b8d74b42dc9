package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class PaperInsertTask implements Runnable {
	private ActionRegistry treePanel;

	private final Exam exam;
	private final Paper paper;

	PaperInsertTask(ActionRegistry treePanel, Exam exam, Paper paper) {
		this.treePanel = treePanel;
		this.exam = exam;
		this.paper = paper;
	}

	@Override
	public final void run() {
		exam.addPaper(paper);

		// The exam's node must already be in the tree.
		DefaultMutableTreeNode examNode = treePanel.findNode(exam);
		treePanel.treeModel.insertNodeInto(new DefaultMutableTreeNode(paper),
				examNode, examNode.getChildCount());
		// The last child is the paper node just appended at getChildCount(), so that path is the
		// one expanded.
		treePanel.treeView.expandPath(new TreePath(
				treePanel.treeModel.getPathToRoot(examNode.getLastChild())));
	}
}
