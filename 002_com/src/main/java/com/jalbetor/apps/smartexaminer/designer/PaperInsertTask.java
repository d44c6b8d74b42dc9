/*
 * Runnable that adds a paper to an exam, appends a tree node for it under the exam's node and
 * expands the path to the new node.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class PaperInsertTask implements Runnable {
	private DesignIcons treePanel;

	private final Exam exam;
	private final DesignPaper paper;

	PaperInsertTask(DesignIcons treePanel, Exam exam, DesignPaper paper) {
		this.treePanel = treePanel;
		this.exam = exam;
		this.paper = paper;
	}

	@Override
	public final void run() {
		exam.addPaper(paper);

		DefaultMutableTreeNode examNode = treePanel.findNode(exam);
		treePanel.treeModel.insertNodeInto(new DefaultMutableTreeNode(paper),
				examNode, examNode.getChildCount());
		// getLastChild is the node just inserted, because it went in at index getChildCount.
		treePanel.tree.expandPath(new TreePath(
				treePanel.treeModel.getPathToRoot(examNode.getLastChild())));
	}
}
