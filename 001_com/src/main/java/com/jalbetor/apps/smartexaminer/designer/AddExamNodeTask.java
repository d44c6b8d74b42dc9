/*
 * Runnable that adds one exam to the frame's project, then appends a matching tree node as the
 * last child of the controller's root node.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;

final class AddExamNodeTask implements Runnable {
  private DesignIcons controller;
  private Exam exam;

  AddExamNodeTask(DesignIcons registry, Exam exam) {
    controller = registry;
    this.exam = exam;
  }

  @Override
  public final void run() {
    AppState.frame.getProject().addExam(exam);
    controller.treeModel.insertNodeInto(new DefaultMutableTreeNode(exam), controller.rootNode, controller.rootNode.getChildCount());
  }
}
