/*
 * Reacts to each selection change in the panel's exam tree by passing the selected node's
 * ExamRecord to the main frame's exam panel; other node types are ignored.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class ExamSelectionListener implements TreeSelectionListener {
	
	private AppIcons panel;
	
	ExamSelectionListener(AppIcons panel) {
		this.panel = panel;
	}
	
	@Override
	public final void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) this.panel.examTree.getLastSelectedPathComponent();
		
		// The last selected component is null once the selection is cleared, and that change is
		// ignored.
		if (selectedNode != null) {
			if (selectedNode.getUserObject() instanceof ExamRecord) {
		
			AppUtil.mainFrame.showExamPanel((ExamRecord) selectedNode.getUserObject());
		
			}	// End if exam object
			
		} else {
			return;
		}	// End if not
	}

}	// End ExamSelectionListener
