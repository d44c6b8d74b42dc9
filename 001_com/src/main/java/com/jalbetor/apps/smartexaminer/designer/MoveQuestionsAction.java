package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Moves the selected questions onto this paper, walking the selection as exam, then paper, then
 * question.
 */
final class MoveQuestionsAction implements SelectionListener {
  private DesignIcons controller;
  private DesignPaper paper;

  MoveQuestionsAction(DesignIcons registry, DesignPaper paper) {
    controller = registry;
    this.paper = paper;
  }

  @Override
  public final void updateSelection(ExamItem[] selectedItems) {
    ArrayList<DesignNode> toDelete = new ArrayList<DesignNode>();
    ExamItem[] arr1;
    int i = (arr1 = selectedItems).length;

    // collect the questions selected under selected papers of selected exams
    for (int question1 = 0; question1 < i; question1++) {
      ExamItem node = arr1[question1];
      // A question is taken only when its exam, its paper and the question itself are all
      // selected.
      if (node.isSelected()) {
        ExamItem[] arr2;
        int j = (arr2 = node.getChildren()).length;

        for (int k = 0; k < j; k++) {
          ExamItem spage = arr2[k];
          if (spage.isSelected()) {
            ExamItem[] arr3;
            int l = (arr3 = spage.getChildren()).length;

            for (int m = 0; m < l; m++) {
              ExamItem question = arr3[m];
              if (question.isSelected()) {
                toDelete.add((DesignNode) question);
              }
            }
          }
        }
      }
    }

    Iterator iterator = toDelete.iterator();

    while (iterator.hasNext()) {
      DesignNode moved = (DesignNode) iterator.next();
      // Every collected question joins this paper's default section before its node is refreshed.
      moved.setOwner(paper.getDefaultSection());
      controller.refreshQuestionNode(paper, moved);
    }

    // When nothing was collected, the project is not marked dirty and the tree is not refreshed.
    if (toDelete.size() > 0) {
      ProjectController.markProjectEdited();
      paper.scheduleSettingsSync();
      SwingUtilities.invokeLater(new RefreshTreeAfterMoveQuestions(this));
    }
  }
}
