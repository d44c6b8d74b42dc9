/*
 * Runs as a task that adds an exam to the frame's current project, then appends a node holding
 * that exam after the explorer root's existing children.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;

final class AddExamTask implements Runnable {

	AddExamTask(DesignIcons explorer, Exam exam) {
		this.explorer = explorer;
		this.exam = exam;
	}

	@Override
	public final void run() {
		AppState.frame.getProject().addExam(exam);
		DesignIcons.getTreeModel(explorer).insertNodeInto(new DefaultMutableTreeNode(exam), explorer.rootNode, explorer.rootNode.getChildCount());
	}

	private DesignIcons explorer;
	private Exam exam;

}
