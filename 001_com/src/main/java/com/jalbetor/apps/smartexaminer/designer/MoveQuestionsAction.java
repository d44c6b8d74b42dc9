/*
 * Selection listener that moves selected questions into this action's paper. It walks the
 * selection three levels deep (exam, paper, question), puts each selected question into the
 * paper's default section and refreshes its node, and if anything moved, marks the project edited,
 * schedules a settings sync and queues a right-panel refresh.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

final class MoveQuestionsAction implements SelectionListener {
  private DesignIcons controller;
  private DesignPaper paper;

  MoveQuestionsAction(DesignIcons registry, DesignPaper paper) {
    controller = registry;
    this.paper = paper;
  }

  @Override
  public final void updateSelection(ExamItem[] selectedItems) {
    ArrayList<DesignNode> toMove = new ArrayList<DesignNode>();
    ExamItem[] exams;
    int examCount = (exams = selectedItems).length;

    // collect the questions selected under selected papers of selected exams
    for (int i = 0; i < examCount; i++) {
      ExamItem sourceExam = exams[i];
      // A question is collected only if its exam, its paper and the question itself are all
      // selected; e.g. a selected question under an unselected paper is skipped.
      if (sourceExam.isSelected()) {
        ExamItem[] papers;
        int paperCount = (papers = sourceExam.getChildren()).length;

        for (int k = 0; k < paperCount; k++) {
          ExamItem sourcePaper = papers[k];
          if (sourcePaper.isSelected()) {
            ExamItem[] questions;
            int questionCount = (questions = sourcePaper.getChildren()).length;

            for (int m = 0; m < questionCount; m++) {
              ExamItem question = questions[m];
              if (question.isSelected()) {
                toMove.add((DesignNode) question);
              }
            }
          }
        }
      }
    }

    // Collecting first means every selection flag is read before any question's owner changes.
    Iterator iterator = toMove.iterator();

    while (iterator.hasNext()) {
      DesignNode moved = (DesignNode) iterator.next();
      // Every collected question joins this paper's default section before its node is refreshed.
      moved.setOwner(paper.getDefaultSection());
      controller.refreshQuestionNode(paper, moved);
    }

    if (toMove.size() > 0) {
      ProjectController.markProjectEdited();
      paper.scheduleSettingsSync();
      SwingUtilities.invokeLater(new RefreshTreeAfterMoveQuestions(this));
    }
  }
}
