/*
 * Reacts to explorer selection changes by updating the explorer's buttons for the kind of item
 * involved, then refreshing views for it through DesignIcons.refreshViews. Nodes holding any other
 * object are ignored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class ExamTreeSelectionListener implements TreeSelectionListener {

	ExamTreeSelectionListener(DesignIcons explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void valueChanged(TreeSelectionEvent event) {
		// Selection events fired while DesignIcons.updatingTree is set are ignored.
		if (DesignIcons.updatingTree)
			return;

		// getPath gives the first path whose selection changed, and that can be a path that was
		// just deselected.
		TreePath path = event.getPath();

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object userObject = node.getUserObject();

		try {
			if (userObject instanceof Exam) {
				explorer.updateExamButtons();
			} else if (userObject instanceof DesignPaper) {
				explorer.updatePaperButtons();
			} else if (userObject instanceof DesignNode) {
				explorer.updateQuestionButtons();
			} else {
				return;
			}

			DesignIcons.refreshViews((ExamItem) userObject);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private DesignIcons explorer;

}
