/*
 * Tree selection listener that updates the controller's exam, paper or question buttons for the
 * node in the event, then refreshes the views for that item.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeSelectionHandler2 implements TreeSelectionListener {
  private DesignIcons controller;

  TreeSelectionHandler2(DesignIcons registry) {
    controller = registry;
  }

  @Override
  public final void valueChanged(TreeSelectionEvent event) {
    // Skipped while DesignIcons.updatingTree is set, so selection changes made during tree updates
    // trigger nothing.
    if(DesignIcons.updatingTree) return;
    TreePath path;
    Object selected = (path = event.getPath()).getLastPathComponent();
    selected = ((DefaultMutableTreeNode)selected).getUserObject();

    try {
      if(selected instanceof Exam) {
        controller.updateExamButtons();
      } else if(selected instanceof DesignPaper) {
        controller.updatePaperButtons();
      } else {
        // Any other user object returns here, so refreshViews only receives an Exam, DesignPaper
        // or DesignNode.
        if(!(selected instanceof DesignNode)) return;
        controller.updateQuestionButtons();
      }

      DesignIcons.refreshViews((ExamItem)selected);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
