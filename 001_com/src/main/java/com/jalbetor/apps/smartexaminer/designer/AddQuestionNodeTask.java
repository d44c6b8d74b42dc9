/*
 * Runnable that adds a question to its paper, then appends a tree node for it under that paper's
 * node and expands the paper so the new question is shown.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class AddQuestionNodeTask implements Runnable {
  private DesignIcons controller;
  private DesignPaper paper;
  private DesignNode question;

  AddQuestionNodeTask(DesignIcons registry, DesignPaper paper, DesignNode question) {
    controller = registry;
    this.paper = paper;
    this.question = question;
  }

  @Override
  public final void run() {
    paper.addQuestion(question);
    // findNode must return the paper's existing node; inserting at its child count places the
    // question last.
    DefaultMutableTreeNode paperNode = controller.findNode(paper);
    controller.treeModel.insertNodeInto(new DefaultMutableTreeNode(question), paperNode, paperNode.getChildCount());
    controller.tree.expandPath(new TreePath(controller.treeModel.getPathToRoot(paperNode)));
  }
}
