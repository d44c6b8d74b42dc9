/*
 * Runs as a task that adds a question to a paper's model, appends a node for it as the last child
 * of that paper's tree node, and then expands the paper so the new node shows.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class AddQuestionTask implements Runnable {

	AddQuestionTask(DesignIcons explorer, DesignPaper paper, DesignNode question) {
		this.explorer = explorer;
		this.paper = paper;
		this.question = question;
	}

	@Override
	public final void run() {
		paper.addQuestion(question);
		// The paper's node is used without a null check, so the paper must already be in the
		// explorer tree.
		DefaultMutableTreeNode paperNode = explorer.findNode(paper);
		DesignIcons.getTreeModel(explorer).insertNodeInto(new DefaultMutableTreeNode(question), paperNode,
				paperNode.getChildCount());
		// The question node was just appended; expanding its paper shows it.
		explorer.tree
				.expandPath(new TreePath(DesignIcons.getTreeModel(explorer).getPathToRoot(paperNode)));
	}

	private DesignIcons explorer;
	private DesignPaper paper;
	private DesignNode question;

}
