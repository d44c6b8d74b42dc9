package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The selection dialog's tree of exams, papers and questions.
 */
final class ExamTree extends JTree {
	private ExamDialog dialog;

	ExamTree(ExamDialog dialog, TreeModel model) {
		super(model);
		this.dialog = dialog;
	}
}
