package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the details of whichever node becomes selected in the design tree.
 */
final class TreeSelectionHandler implements TreeSelectionListener {

	/** Panel who originated this listener. */
	private ExamDialog owner;

	/** Constructs a new instance of this object.
	 * @param designerPanel	The design panel this handler resides in.
	*/
	TreeSelectionHandler(ExamDialog designerPanel) {
		owner = designerPanel;
	}

	/** The selection of the tree has changed.  Reload the question editor panel.
	 *	@param e	The tree selection event.
	 */
	@Override
	public final void valueChanged(TreeSelectionEvent e) {
		TreePath path = e.getPath();
		DefaultMutableTreeNode n = (DefaultMutableTreeNode)path.getLastPathComponent();
		Object selectNode = null;

		selectNode = n.getUserObject();

		try {
			// The details area may start hidden; the first selection shows it and lays it out
			// again so it appears at once.
			if (!ExamDialog.getDetailContainer(owner).getParent().isVisible()) {
				ExamDialog.getDetailContainer(owner).getParent().setVisible(true);
				ExamDialog.getDetailContainer(owner).getParent().revalidate();
				ExamDialog.getDetailContainer(owner).getParent().repaint();
			}

			if (selectNode instanceof DesignNode)
				ExamDialog.showQuestionPanel(owner, (DesignNode)selectNode);
			else {
				// Any selection other than a question clears the editor, so a previous question's
				// editor does not linger.
				ExamDialog.getDetailPanel(owner).removeAll();
				ExamDialog.getDetailPanel(owner).repaint();
			}

			// This runs after the question branch, so a node that is both a DesignNode and an
			// ExamItem gets both calls.
			if (selectNode instanceof ExamItem)
				ExamDialog.updateBreadcrumb(owner, (ExamItem)selectNode);

		} catch (Exception exception) {
			// Failures are only printed; the selection change itself still completes.
			exception.printStackTrace();
		}
	}
}
