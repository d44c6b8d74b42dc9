/*
 * Opens the exam popup menu on either mouse press or mouse release, because platforms differ in
 * which of them is the popup trigger. The row under the pointer is selected first, so the menu
 * actions and the selection listener see that exam. The start item is enabled only when the node
 * is not an exam or its control mode is SERVER_CONTROLLED.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class ExamTreePopupListener extends MouseAdapter {

	private ExamManagerPanel panel;

	ExamTreePopupListener(ExamManagerPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		
		if (e.isPopupTrigger()) {
			// A null path means the click landed on empty space, so no menu appears.
			TreePath path = this.panel.examTree.getPathForLocation(e.getX(), e.getY());
			
			if (path != null) {
				this.panel.examTree.setSelectionPath(path);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.panel.examTree.getLastSelectedPathComponent();
				
				if (node.getUserObject() instanceof Exam && ((Exam) node.getUserObject()).getControlMode() != ExamControlMode.SERVER_CONTROLLED) {
					this.panel.startExamItem.setEnabled(false);
				} else {
					this.panel.startExamItem.setEnabled(true);
				}
				
				this.panel.popupMenu.show(this.panel.examTree, e.getX(), e.getY());
			}	// End if not null
		}	// End if is popup trigger
		
	}	// End method mousePressed
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		
		// Same steps as mousePressed, for platforms where the release is the trigger.
		if (e.isPopupTrigger()) {
			TreePath path = this.panel.examTree.getPathForLocation(e.getX(), e.getY());
			
			if (path != null) {
				this.panel.examTree.setSelectionPath(path);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.panel.examTree.getLastSelectedPathComponent();
				
				if (node.getUserObject() instanceof Exam && ((Exam) node.getUserObject()).getControlMode() != ExamControlMode.SERVER_CONTROLLED) {
					this.panel.startExamItem.setEnabled(false);
				} else {
					this.panel.startExamItem.setEnabled(true);
				}
				
				this.panel.popupMenu.show(this.panel.examTree, e.getX(), e.getY());
			}
		}	// End if is popup trigger
		
	}	// End method mouseReleased
	
}	// End class ExamTreePopupListener
