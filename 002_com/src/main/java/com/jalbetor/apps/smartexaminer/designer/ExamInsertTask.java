/*
 * Runnable that adds an exam to the frame's project, then appends a tree node for it as the last
 * child of the root, so the project and the tree change together.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;

final class ExamInsertTask implements Runnable {
	private DesignIcons treePanel;
	private final Exam exam;

	ExamInsertTask(DesignIcons treePanel, Exam exam) {
		this.treePanel = treePanel;
		this.exam = exam;
	}

	@Override
	public final void run() {
		AppState.frame.getProject().addExam(exam);
		treePanel.treeModel.insertNodeInto(new DefaultMutableTreeNode(exam),
				treePanel.rootNode, treePanel.rootNode.getChildCount());
	}
}
