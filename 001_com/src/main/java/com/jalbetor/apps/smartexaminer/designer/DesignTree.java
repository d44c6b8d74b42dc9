package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree whose cells are editable only for enabled exam items of a kind the owning panel currently
 * allows to be edited.
 */
final class DesignTree extends JTree {
	private ExamDialog owner;

	/** Constructs a new instance of this object.
	 * 	@param designerPanel	The designer panel this tree will reside in.
	 * 	@param model	This tree's model.
	 */
	DesignTree(ExamDialog designerPanel, TreeModel model) {
		super(model);
		owner = designerPanel;
	}


	/** Returns whether or not this path is editable.
	 *	@param path	The path to check
	*	@return		If this path can be edited or not
	 */
	@Override
	public final boolean isPathEditable(TreePath path) {
		// Path components must be DefaultMutableTreeNode instances; any other type throws
		// ClassCastException.
		DefaultMutableTreeNode lastPathComp = (DefaultMutableTreeNode)path.getLastPathComponent();

		// This is either a question, paper, or exam node.  See if it's enabled for editing.
		if (lastPathComp.getUserObject() instanceof ExamItem) {
			ExamItem item = (ExamItem)lastPathComp.getUserObject();

			if (item.isEnabled()) {
				// See if this is a question node and if it's allowed.
				if ((lastPathComp.getUserObject() instanceof DesignNode) && !owner.selectable)
					return false;

				// See if this is a paper node and if it's allowed.
				else if ((lastPathComp.getUserObject() instanceof DesignPaper) && !owner.multiSelect)
					return false;

				// See if this is an exam node and if it's allowed.
				else if ((lastPathComp.getUserObject() instanceof Exam) && !owner.showAnswers)
					return false;

				// no restrictions found!
				else
					return true;
			}
		}

		// Nodes whose user object is not an ExamItem, and disabled items, are never editable.
		return false;
	}
}
