/*
 * Mouse handler for the designer tree. A press or release over a row first selects that row; then,
 * if the event is the platform's popup trigger, it opens the exam, paper or question menu matching
 * the selected node's user object.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeMouseHandler extends MouseAdapter {
  private DesignIcons controller;

  TreeMouseHandler(DesignIcons registry) {
    controller = registry;
  }

  /**
   * Release and press are both handled because Swing reports the popup trigger on press on some
   * platforms and on release on others.
   */
  @Override
  public final void mouseReleased(MouseEvent event) {
    TreePath selPath;
    // A click on empty space keeps the previous selection, so any menu then applies to the node
    // that was already selected.
    if((selPath = controller.tree.getPathForLocation(event.getX(), event.getY())) != null) {
      controller.tree.setSelectionPath(selPath);
    }

    if(controller.tree.getSelectionPath() == null) return;
    DefaultMutableTreeNode selNode;
    Object nodeContent = (selNode = (DefaultMutableTreeNode)controller.tree.getSelectionPath().getLastPathComponent()).getUserObject();
    if(event.isPopupTrigger()) {
      if(nodeContent instanceof Exam) {
        controller.showExamMenu(event);
      } else if(nodeContent instanceof DesignPaper) {
        controller.showPaperMenu(event);
      } else if(nodeContent instanceof DesignNode) {
        controller.showQuestionMenu(event);
      }
    }
  }

  @Override
  public final void mousePressed(MouseEvent event) {
    // Presses are ignored until AppState.ready is set; releases have no such check.
    if(AppState.ready) {
      TreePath selPath;
      if((selPath = controller.tree.getPathForLocation(event.getX(), event.getY())) != null) {
        controller.tree.setSelectionPath(selPath);
      }

      if(controller.tree.getSelectionPath() == null) return;
      DefaultMutableTreeNode selNode;
      Object nodeContent = (selNode = (DefaultMutableTreeNode)controller.tree.getSelectionPath().getLastPathComponent()).getUserObject();
      if(event.isPopupTrigger()) {
        if(nodeContent instanceof Exam) {
          controller.showExamMenu(event);
        } else if(nodeContent instanceof DesignPaper) {
          controller.showPaperMenu(event);
        } else if(nodeContent instanceof DesignNode) {
          controller.showQuestionMenu(event);
        }
      }
    }
  }
}
