package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * For each selected paper under a selected exam, adds the paper to the held exam and drops its
 * unselected questions.
 */
final class RemovePapersAction implements SelectionListener {
  private DesignIcons controller;
  private Exam selected;

  RemovePapersAction(DesignIcons registry, Exam exam) {
    controller = registry;
    selected = exam;
  }

  @Override
  public final void updateSelection(ExamItem[] selectedItems) {
    ArrayList<DesignPaper> toDelete = new ArrayList<DesignPaper>();
    ExamItem[] arr1;
    int i = (arr1 = selectedItems).length;

    // collect the papers selected under selected exams
    for (int pit2 = 0; pit2 < i; pit2++) {
      ExamItem full = arr1[pit2];
      if (full.isSelected()) {
        ExamItem[] arr2;
        int j = (arr2 = full.getChildren()).length;

        for (int k = 0; k < j; k++) {
          ExamItem child = arr2[k];
          if (child.isSelected()) {
            toDelete.add((DesignPaper) child);
          }
        }
      }
    }

    Iterator iterator = toDelete.iterator();

    while (iterator.hasNext()) {
      DesignPaper paper = (DesignPaper) iterator.next();
      // The paper is added to the exam before its unselected questions are deleted.
      controller.refreshPaperSubtree(selected, paper);
      ExamItem[] arr4;
      int questionCount = (arr4 = paper.getChildren()).length;

      // questions that were not selected are dropped from the paper
      for (int n = 0; n < questionCount; n++) {
        ExamItem question = arr4[n];
        if (!question.isSelected()) {
          controller.removeQuestion((DesignNode) question);
        }
      }

      // Totals are recalculated per paper, after its questions were dropped.
      paper.scheduleSettingsSync();
    }

    // The refresh is queued even when no paper was collected; only the dirty flag depends on the
    // count.
    SwingUtilities.invokeLater(new RefreshTreeAfterRemovePapers(this));
    if (toDelete.size() > 0) {
      ProjectController.markProjectEdited();
    }
  }
}
