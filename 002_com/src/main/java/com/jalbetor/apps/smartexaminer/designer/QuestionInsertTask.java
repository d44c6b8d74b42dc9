/*
 * Runnable that adds a question to a paper, mirrors it in the tree under the paper's node located
 * by findNode, and expands the path down to the new node.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class QuestionInsertTask implements Runnable {
	private DesignIcons treePanel;
	private final DesignPaper paper;
	private final DesignNode question;

	QuestionInsertTask(DesignIcons treePanel, DesignPaper paper,
			DesignNode question) {
		this.treePanel = treePanel;
		this.paper = paper;
		this.question = question;
	}

	@Override
	public final void run() {
		paper.addQuestion(question);

		DefaultMutableTreeNode paperNode = treePanel.findNode(paper);
		treePanel.treeModel.insertNodeInto(new DefaultMutableTreeNode(question),
				paperNode, paperNode.getChildCount());

		// The path ends at the node just inserted, which is the last child because it went in at
		// index getChildCount.
		treePanel.tree.expandPath(new TreePath(
				treePanel.treeModel.getPathToRoot(paperNode.getLastChild())));
	}
}
