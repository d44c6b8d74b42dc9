/*
 * Selection listener that takes each selected paper under a selected exam, refreshes that paper's
 * subtree under the stored exam, removes the paper's unselected questions, and schedules a
 * settings sync for it. Afterwards it queues a right-panel refresh and marks the project edited if
 * any paper was collected.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

final class RemovePapersAction implements SelectionListener {
  private DesignIcons controller;
  private Exam selected;

  RemovePapersAction(DesignIcons registry, Exam exam) {
    controller = registry;
    selected = exam;
  }

  @Override
  public final void updateSelection(ExamItem[] selectedItems) {
    ArrayList<DesignPaper> toAdd = new ArrayList<DesignPaper>();
    ExamItem[] exams;
    int examCount = (exams = selectedItems).length;

    // collect the papers selected under selected exams
    for (int i = 0; i < examCount; i++) {
      ExamItem sourceExam = exams[i];
      // A paper is collected only when its exam is selected as well.
      if (sourceExam.isSelected()) {
        ExamItem[] papers;
        int paperCount = (papers = sourceExam.getChildren()).length;

        for (int k = 0; k < paperCount; k++) {
          ExamItem child = papers[k];
          if (child.isSelected()) {
            toAdd.add((DesignPaper) child);
          }
        }
      }
    }

    Iterator iterator = toAdd.iterator();

    while (iterator.hasNext()) {
      DesignPaper paper = (DesignPaper) iterator.next();
      controller.refreshPaperSubtree(selected, paper);
      ExamItem[] questions;
      int questionCount = (questions = paper.getChildren()).length;

      // questions that were not selected are dropped from the paper
      for (int n = 0; n < questionCount; n++) {
        ExamItem question = questions[n];
        // Only selected questions stay; e.g. a paper holding questions A, B and C with only B
        // selected is left with B.
        if (!question.isSelected()) {
          controller.removeQuestion((DesignNode) question);
        }
      }

      paper.scheduleSettingsSync();
    }

    // Posted even when no paper was collected; only the edited mark depends on the count.
    SwingUtilities.invokeLater(new RefreshTreeAfterRemovePapers(this));
    if (toAdd.size() > 0) {
      ProjectController.markProjectEdited();
    }
  }
}
