package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class AddQuestionNodeTask implements Runnable {
  private ExamRegistry controller;
  private Paper2 paper;
  private Question question;

  AddQuestionNodeTask(ExamRegistry registry, Paper2 paper, Question question) {
    controller = registry;
    this.paper = paper;
    this.question = question;
  }

  @Override
  public final void run() {
    // The question joins the model paper before its tree node is inserted.
    paper.addQuestion(question);
    // The paper must already have a tree node, since the result is used unchecked.
    DefaultMutableTreeNode paperNode = controller.findPaperNode(paper);
    controller.treeModel.insertNodeInto(new DefaultMutableTreeNode(question), paperNode, paperNode.getChildCount());
    controller.tree.expandPath(new TreePath(controller.treeModel.getPathToRoot(paperNode.getLastChild())));
  }
}
