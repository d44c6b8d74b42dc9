/*
 * Opens the exam popup menu when the platform's popup trigger happens, checking both press and
 * release because platforms differ in which event carries it. The row under the pointer is
 * selected first, so menu actions act on it. Start is disabled for exams whose control mode is not
 * SERVER_CONTROLLED.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class ExamTreePopupListener extends MouseAdapter
{
	private AppIcons owner;

	public ExamTreePopupListener(AppIcons examAppPanel)
	{
		this.owner = examAppPanel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			
			// A click outside every row gives a null path, and no menu opens.
			TreePath item = owner.examTree.getPathForLocation(e.getX(), e.getY());
			
			if (item != null)
			{
				owner.examTree.setSelectionPath(item);
				
				DefaultMutableTreeNode currentExamTableRow = (DefaultMutableTreeNode) owner.examTree.getLastSelectedPathComponent();
				
				// Start is offered only for server-controlled exams, or for nodes that hold no
				// exam.
				if (currentExamTableRow.getUserObject() instanceof ExamRecord && ((ExamRecord) currentExamTableRow.getUserObject()).getControlMode() != SyncMode.SERVER_CONTROLLED)
				{ 
					owner.startItem.setEnabled(false);
				}
				else owner.startItem.setEnabled(true);
					
				owner.popupMenu.show(owner.examTree, e.getX(), e.getY());
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// The same steps as mousePressed, for platforms that report the popup trigger on release.
		if (e.isPopupTrigger())
		{
			TreePath item = owner.examTree.getPathForLocation(e.getX(), e.getY());
			
			if (item != null)
			{
				owner.examTree.setSelectionPath(item);
				
				DefaultMutableTreeNode currentExamTableRow = (DefaultMutableTreeNode) owner.examTree.getLastSelectedPathComponent();

				if (currentExamTableRow.getUserObject() instanceof ExamRecord && ((ExamRecord) currentExamTableRow.getUserObject()).getControlMode() != SyncMode.SERVER_CONTROLLED)
				{ 
					owner.startItem.setEnabled(false);
				} else owner.startItem.setEnabled(true);

				owner.popupMenu.show(owner.examTree, e.getX(), e.getY());
			}
		}
	}
}
