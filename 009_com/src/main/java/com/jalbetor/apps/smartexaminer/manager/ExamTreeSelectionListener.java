/*
 * When the selection moves to an exam node, shows that exam's panel in the main frame; nodes
 * without an exam are ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class ExamTreeSelectionListener implements TreeSelectionListener
{
	private AppIcons owner;
	
	ExamTreeSelectionListener(AppIcons examAppPanel)
	{
		this.owner = examAppPanel;
	}
	
	public void valueChanged(TreeSelectionEvent e)
	{
		DefaultMutableTreeNode currentExamTableRow = (DefaultMutableTreeNode) owner.examTree.getLastSelectedPathComponent();

		// Clearing the selection, as the table button and clearSelection do, fires this listener
		// with no selected node.
		if (currentExamTableRow == null) return;

		if (currentExamTableRow.getUserObject() instanceof ExamRecord)
		{
			AppUtil.mainFrame.showExamPanel((ExamRecord) currentExamTableRow.getUserObject());
		}
	}
}
