/*
 * Selects the row under the mouse on both press and release. When the event is the platform's
 * popup trigger, it shows the exam, paper or question menu that matches the selected node's user
 * object. Both events are handled because the popup trigger comes on press on some platforms and
 * on release on others. Presses are ignored until AppState.startupComplete is set; releases are
 * not.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class ExamTreeMouseListener extends MouseAdapter {

	ExamTreeMouseListener(DesignIcons explorer) {
		this.explorer = explorer;
	}

	@Override
	public final void mouseReleased(MouseEvent evt) {
		TreePath path = explorer.tree.getPathForLocation(evt.getX(), evt.getY());

		// A click on empty space keeps the current selection, so a menu opened there applies to
		// the node already selected.
		if (path != null) {
			explorer.tree.setSelectionPath(path);
		}

		if (explorer.tree.getSelectionPath() == null) {
			return;
		}

		// getSelectionPath returns the lead path, so with several rows selected the menu follows
		// the lead row's type.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) explorer.tree.getSelectionPath().getLastPathComponent();
		Object userObject = node.getUserObject();

		if (evt.isPopupTrigger()) {
			if (userObject instanceof Exam) {
				explorer.showExamMenu(evt);
			} else if (userObject instanceof DesignPaper) {
				explorer.showPaperMenu(evt);
			} else if (userObject instanceof DesignNode) {
				explorer.showQuestionMenu(evt);
			}
		}
	}

	@Override
	public final void mousePressed(MouseEvent evt) {
		// Only presses wait for the end of startup; releases do not.
		if (!AppState.startupComplete)
			return;

		TreePath path = explorer.tree.getPathForLocation(evt.getX(), evt.getY());

		if (path != null) {
			explorer.tree.setSelectionPath(path);
		}

		if (explorer.tree.getSelectionPath() == null) {
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) explorer.tree.getSelectionPath().getLastPathComponent();
		Object userObject = node.getUserObject();

		if (evt.isPopupTrigger()) {
			if (userObject instanceof Exam) {
				explorer.showExamMenu(evt);
			} else if (userObject instanceof DesignPaper) {
				explorer.showPaperMenu(evt);
			} else if (userObject instanceof DesignNode) {
				explorer.showQuestionMenu(evt);
			}
		}
	}

	private DesignIcons explorer;

}
