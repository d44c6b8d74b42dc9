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
	private DesignerPanel owner;

	/** Constructs a new instance of this object.
	 * @param designerPanel	The design panel this handler resides in.
	*/
	TreeSelectionHandler(DesignerPanel designerPanel) {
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
			if (!owner.detailContainer.getParent().isVisible()) {
				owner.detailContainer.getParent().setVisible(true);
				owner.detailContainer.getParent().revalidate();
				owner.detailContainer.getParent().repaint();
			}

			if (selectNode instanceof Question)
				owner.showQuestion((Question)selectNode);
			else {
				// Any selection other than a question clears the editor, so a previous question's
				// editor does not linger.
				owner.editorPanel.removeAll();
				owner.editorPanel.repaint();
			}

			// This runs after the question branch, so a node that is both a Question and an
			// ExamItem gets both calls.
			if (selectNode instanceof ExamItem)
				owner.showExamItem((ExamItem)selectNode);

		} catch (Exception exception) {
			// Failures are only printed; the selection change itself still completes.
			exception.printStackTrace();
		}
	}
}
