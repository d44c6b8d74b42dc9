package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class AddPaperNodeTask implements Runnable {
  private DesignIcons controller;
  private Exam exam;
  private DesignPaper paper;

  AddPaperNodeTask(DesignIcons registry, Exam exam, DesignPaper paper) {
    controller = registry;
    this.exam = exam;
    this.paper = paper;
  }

  @Override
  public final void run() {
    exam.addPaper(paper);
    // The exam must already have a tree node, since the result is used unchecked.
    DefaultMutableTreeNode examNode = controller.findNode(exam);
    controller.treeModel.insertNodeInto(new DefaultMutableTreeNode(paper), examNode, examNode.getChildCount());
    // The last child is the node just inserted; making its path visible also opens its exam.
    controller.tree.makeVisible(new TreePath(controller.treeModel.getPathToRoot(examNode.getLastChild())));
  }
}
